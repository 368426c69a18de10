package com.landaLia.Objects;

/**
 * Title and content of one question; this class has no accessors.
 */
public class SwjtuKnowDetailEntity {
	private String title;
	private String content;
}
