/*
 * Shows a list of ImageViews in a Gallery created in code and adds it to the given parent. The
 * constructor copies the list, keeps the parent and calls init. init installs an adapter that
 * returns the stored ImageViews themselves as item views. The handler, the selection listener and
 * rotationShow have empty bodies.
 */
package com.nd.hbs.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class RotationShowImage {
 private Context context;
 /**
  * gallery控件
  */
 private Gallery gallery;
 /**
  * 滚动显示图片集合
  */
 private List<ImageView> list=new ArrayList<ImageView>();
 /**
  * gallery的父view
  */
 private ViewGroup viewGroup;
 private Handler handler=new Handler()
 {
  @Override
  public void handleMessage(Message message) {
  }
  };
  
  public RotationShowImage(Context context,List<ImageView> list,ViewGroup viewGroup)
  {
   this.context=context;
   // Copying means later changes to the caller's list do not reach the gallery.
   this.list.clear();
   this.list.addAll(list);
   // For a null parent the exception is only printed; viewGroup stays null and the addView call in
   // init then throws.
   if(viewGroup!=null&&viewGroup instanceof ViewGroup)
   {
    
    this.viewGroup=viewGroup;
   }else
   {
    try
    {
     throw new Exception();
    }
    catch(Exception ex)
    {
     ex.printStackTrace();
    }
   }
   init();
  }
  
  private void init()
  {
   gallery=new Gallery(context);
   gallery.setAdapter(new BaseAdapter() {

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
     // convertView is ignored, and each position always returns the same stored ImageView
     // instance.
     return list.get(position);
    }

    @Override
    public long getItemId(int position) {
     // Every item reports id 0.
     return 0;
    }

    @Override
    public Object getItem(int position) {
     return list.get(position);
    }

    @Override
    public int getCount() {
     return list.size();
    }

   });
   
   gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

    @Override
    public void onItemSelected(AdapterView<?> parent, View v, int position,
      long id) {
     
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {
     
    }
   });
   
   viewGroup.addView(gallery);
  }
  
  public void rotationShow(long delay,long period){
  }
}
