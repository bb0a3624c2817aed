/*
 * Starts a scale animation centred on the view, one second per run, repeated count more times.
 */
package com.ixlavo.moreapps;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

public class setAnimation {

	//设置动画
	public void setAnimationByView(View Btn,int count,float value)
	{
		// value is the growth: 0.5 scales the view from 1.0 to 1.5.
		float scaleParameter = (float)(value + 1.0);
		Animation am = new ScaleAnimation(1.0f,scaleParameter, 1.0f, scaleParameter,
				Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		
		am.setDuration(1000);
		am.setRepeatCount(count);
		
		Btn.startAnimation(am);
	}
}
