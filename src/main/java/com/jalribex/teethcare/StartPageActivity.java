/*
 * Shows a splash view that fades in over two seconds and then hands off to the next screen based
 * on stored user state, finishing itself.
 */
package com.jalribex.teethcare;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.jalribex.teethcare.services.Common;
import com.jalribex.teethcare.utils.AppManager;

public class StartPageActivity extends Activity {
	
	
	//启动动画结束后根据用户状态跳转
    Runnable runnable_start=new Runnable(){

		@Override
		public void run() {
			if(!Common.userInfo.isFirstTimeIntoAPP()){//如果不是第一次进入APP转场到引导页
				Intent intent1=new Intent(getApplicationContext(),BannerActivity.class); 
				startActivity(intent1);
				
			}else{
				//判断用户是否有token的，有的话表示该用户登录过直接跳转到主MainActivity用户没有登录过就转场到登录界面
				if(TextUtils.isEmpty(Common.userInfo.getToken())){ //可以作为登录验证的相关字段
					Intent intent1=new Intent(getApplicationContext(),LoginActivity.class); 
					startActivity(intent1);
				}else{
					Intent intent1=new Intent(getApplicationContext(),MainActivity.class); 
					startActivity(intent1);
				}
				
			}
			// Finishing removes the splash screen from the back stack, so Back does not return to
			// it.
			finish();
		}
         		
    	};
    			
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        
        View view=View.inflate(this, R.layout.activity_start_page, null);
        // Registered with AppManager so that killAllActivity can close this screen too.
        AppManager.getInstance().addActivity(this);
        setContentView(view);
        
        // The view fades from 10% to full opacity, and the routing waits for the end of this
        // two-second animation.
        AlphaAnimation animation=new AlphaAnimation(0.1f, 1.0f);
        animation.setDuration(2000);
        view.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation arg0) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation arg0) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation arg0) {
				// Runs the routing directly on the UI thread from the animation callback; it is
				// not posted anywhere.
				runnable_start.run();
			}
		});
	}
}
