/*
 * Shows one timetable slot, picked by the weekDay and dayTime extras, and saves edits back to the
 * schedule table. onCreate reads the slot's seven columns into seven text fields whose list order
 * matches the columns. For slots 2 and 7 it also shows a three-lesson checkbox, ticked if slot
 * dayTime+2 has a name, and hides it for any other slot. Save writes the fields to slots dayTime
 * and dayTime+1, then sets dayTime+2 from the checkbox, and returns to Schedule. Both buttons
 * share one touch listener for their pressed colour, and onResume and onPause report to the
 * statistics service.
 */
package com.example.landalia;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.landaLia.common.DatabaseHelper;

import java.util.ArrayList;

public class ClassDetailActivity extends Activity {
	/**
	 * Index i matches column i of both the select and the update: 0 code, 1 name, 2 classNum, 3
	 * teacher, 4 campus, 5 time, 6 classroom.
	 */
	ArrayList<EditText> editDetails;
	CheckBox threeClassBox;
	/**
	 * These hold the same views as editDetails; the load and save code reads the fields through
	 * the list.
	 */
	EditText CodeEditText,nameEditText,classNumEditText,teacherEditText,campusEditText,timeEditText,classroomEditText;
	/**
	 * Key of the edited slot in the schedule table, read from the launching intent's extras in
	 * onCreate.
	 */
	private int weekDay,dayTime;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉应用标题
        setContentView(R.layout.activity_class_detail);
        
        Bundle bundle=getIntent().getExtras();
        weekDay=bundle.getInt("weekDay");
        dayTime=bundle.getInt("dayTime");
        RelativeLayout save = (RelativeLayout) findViewById(R.id.save);
        RelativeLayout cancel = (RelativeLayout) findViewById(R.id.cancel); 
        threeClassBox=(CheckBox) findViewById(R.id.threeClass);
        
        editDetails=new ArrayList<EditText>();
        editDetails.add((EditText) findViewById(R.id.sportsplace)); 
        editDetails.add((EditText) findViewById(R.id.name));   
        editDetails.add((EditText) findViewById(R.id.classNum));
        editDetails.add((EditText) findViewById(R.id.teacher));
        editDetails.add((EditText) findViewById(R.id.campus));
        editDetails.add((EditText) findViewById(R.id.time));
        editDetails.add((EditText) findViewById(R.id.classroom));
        
        CodeEditText=(EditText) findViewById(R.id.sportsplace); 
        nameEditText=(EditText) findViewById(R.id.name);   
        classNumEditText=(EditText) findViewById(R.id.classNum);
        teacherEditText=(EditText) findViewById(R.id.teacher);
        campusEditText=(EditText) findViewById(R.id.campus);
        timeEditText=(EditText) findViewById(R.id.time);
        classroomEditText=(EditText) findViewById(R.id.classroom);
        
        DatabaseHelper databaseHelper = new DatabaseHelper(ClassDetailActivity.this);
        // Both keys are compared as quoted text, so weekDay 3 and dayTime 2 match rows where
        // weekDay='3' and dayTime='2'.
        String sql = "select code,name,classNum,teacher,campus,time,classroom from schedule "+
						"where weekDay='"+String.valueOf(weekDay)+"'"+
						"and dayTime='"+String.valueOf(dayTime)+"'"; 
        Cursor c=databaseHelper.dql(sql, null);
        for(int i=0;i<editDetails.size();i++)
        {
        	// Every column is read from the first row, so the slot is expected to hold exactly one
        	// matching row.
        	c.moveToFirst();
        	// A column holding the text "null" counts as no value and shows as an empty field.
        	if(c.getString(i).equals("null")){
				editDetails.get(i).setText("");
			}
			else{
				editDetails.get(i).setText(c.getString(i));
			}
        }
        c.close();
        
        //当dayTime是第二节或第七节时，若其后第二节有课则勾选三节课的选项；其余时间隐藏该选项
        switch(dayTime){
        case 2:
        	String sqlTemp = "select name from schedule "+
        						"where weekDay='"+String.valueOf(weekDay)+"'"+
        						"and dayTime='"+String.valueOf(2+2)+"'";
        	Cursor cTemp=databaseHelper.dql(sqlTemp, null);
        	cTemp.moveToFirst();
        	// A name of "null" or empty leaves the box unticked; any other name ticks it.
        	if(cTemp.getString(0).equals("null")||cTemp.getString(0).equals("")){
        	}else{
        		threeClassBox.setChecked(true);
        	}
        	cTemp.close();
        	break;
        case 7:
        	sqlTemp = "select name from schedule "+
						"where weekDay='"+String.valueOf(weekDay)+"'"+
						"and dayTime='"+String.valueOf(7+2)+"'";
        	cTemp=databaseHelper.dql(sqlTemp, null);
        	cTemp.moveToFirst();
        	if(cTemp.getString(0).equals("null")||cTemp.getString(0).equals("")){
        	}else{
        		threeClassBox.setChecked(true);
        	}
        	cTemp.close();
        	break;
        default:
        	// Save checks this visibility later, so for these slots the dayTime+2 row is not
        	// touched.
        	threeClassBox.setVisibility(View.GONE);
        	break;
        }
        // Closed only after the optional second query, which reuses the same helper.
        databaseHelper.close();
        
        
        
        //给保存和取消按钮添加点击与触摸监听
        
        
        cancel.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) {
				finish();
			}        	
        });
        // The same listener serves both buttons; it returns false, so the click listeners still
        // run after the colour change.
        cancel.setOnTouchListener(onTouchListener);
        save.setOnTouchListener(onTouchListener);
        save.setOnClickListener(new OnClickListener()
    	{
			@Override
			public void onClick(View v) {
				// This copy is read only by the empty-field check below; the updates read the text
				// fields again.
				ArrayList<String> detailsArrayList = new ArrayList<String>();//0.sportsplace
				for(int i=0;i<editDetails.size();i++)
				{
					detailsArrayList.add(editDetails.get(i).getText().toString());//detailsArrayList存有当前课程的所有信息 
				}
				
				// The warning appears only when name, teacher and campus are all empty, and the
				// screen stays open for them to be filled. Filling any one lets the save go ahead.
				if(detailsArrayList.get(1).equals("")&&
						detailsArrayList.get(3).equals("")&&
						detailsArrayList.get(4).equals("")){
					Toast.makeText(ClassDetailActivity.this, "请至少将课程名称，授课教师，上课地点填写完整",Toast.LENGTH_LONG).show();
					return;
				
				}else{
	        		if(threeClassBox.isChecked()){//如果三节课的选项为选中状态，则要将上一节课和下一节课都保存，且上一节与下一节课相同。
	        		}
	        		// i=0 and i=1 write the same values to dayTime and dayTime+1, whatever the
	        		// checkbox state; editing slot 7 writes slots 7 and 8. Each pass opens and
	        		// closes its own helper.
	        		for(int i=0;i<2;i++)
	        		{
	        			String sql = "update schedule set code=?,name=?,classNum=?,teacher=?,campus=?,time=?,classroom=? where weekDay='"+weekDay+"'"+"and dayTime='"+String.valueOf(dayTime+i)+"'";
	        			DatabaseHelper databaseHelper = new DatabaseHelper(ClassDetailActivity.this);//用于将编辑后的数据保存
	        			databaseHelper.dml(sql,
	        					new String[]{
	        							editDetails.get(0).getText().toString(),
	        							editDetails.get(1).getText().toString(),
	        							editDetails.get(2).getText().toString(),
	        							editDetails.get(3).getText().toString(),
	        							editDetails.get(4).getText().toString(),
	        							editDetails.get(5).getText().toString(),
	        							editDetails.get(6).getText().toString()});
	        			databaseHelper.close();
	        		}
	        		
	        		// The third slot is dayTime+2, for example 4 when editing slot 2. When the box
	        		// is ticked it gets a copy of the lesson. When the box is shown but unticked the
	        		// slot is blanked to empty strings; where the box is hidden it is left alone.
	        		String sql = "update schedule set code=?,name=?,classNum=?,teacher=?,campus=?,time=?,classroom=? where weekDay='"+weekDay+"'"+"and dayTime='"+String.valueOf(dayTime+2)+"'";
	    			DatabaseHelper databaseHelper = new DatabaseHelper(ClassDetailActivity.this);//用于将编辑后的数据保存
	        		// The ticked branch repeats the values written by the loop, so all three slots
	        		// end up equal.
	        		if(threeClassBox.isChecked()){
	        			databaseHelper.dml(sql,
	        					new String[]{
	        							editDetails.get(0).getText().toString(),
	        							editDetails.get(1).getText().toString(),
	        							editDetails.get(2).getText().toString(),
	        							editDetails.get(3).getText().toString(),
	        							editDetails.get(4).getText().toString(),
	        							editDetails.get(5).getText().toString(),
	        							editDetails.get(6).getText().toString()});
	        		}else if(threeClassBox.getVisibility()==View.VISIBLE){
	        			databaseHelper.dml(sql,
	        					new String[]{
	        							"",
	        							"",
	        							"",
	        							"",
	        							"",
	        							"",
	        							""});
	        		}
	        		databaseHelper.close();
				}
				// The schedule is reopened at the edited weekday without reloading, once the save
				// went ahead.
				Intent it = new Intent(ClassDetailActivity.this, Schedule.class);
	        	Bundle bundle = new Bundle();
	        	// gotoPage carries the weekday to open, and isNeedLoad false tells Schedule not to
	        	// reload.
	        	bundle.putInt("gotoPage", weekDay);
	        	bundle.putBoolean("isNeedLoad", false);
	        	it.putExtras(bundle);
	            ClassDetailActivity.this.startActivity(it);	
				// Finishing after startActivity keeps this editor out of the back stack, so Back
				// from the schedule does not return here.
				finish();  // 直接返回课表
			}        	
    	});
	}
	/**
	 * A pressed button turns blue on ACTION_DOWN, and ACTION_UP restores the buttonunfocused
	 * drawable.
	 */
	OnTouchListener onTouchListener = new OnTouchListener()//为对应的RelativeLayout按钮添加背景色变化效果
	{
		@Override
		public boolean onTouch(View v, MotionEvent event) 
		{
			if(event.getAction()==MotionEvent.ACTION_DOWN) // 按下时用蓝色背景
			{
				v.setBackgroundColor(Color.parseColor("#03b4fe"));
			}
			if(event.getAction()==MotionEvent.ACTION_UP)  //放开时恢复默认背景
			{
				v.setBackgroundResource(R.drawable.buttonunfocused);
			}
			return false;
		}
	};
	/**
	 * Public and taking a View, as a layout onClick attribute requires; it closes the screen
	 * without saving.
	 */
	public void finishActivity(View view){
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with StatService.onPause below so the statistics service sees when this screen is
        // in the foreground.
        StatService.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
     }
}
