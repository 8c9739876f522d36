/*
 * Maps progress to a sine wave of the given period whose swing halves every tenth of progress,
 * starting at 0 and settling near 1 after overshooting it.
 */
package com.ss.android.uilib.interpolator;

import android.view.animation.Interpolator;

/**
 * Elastic interpolator produces interpolation results bigger than 1
 */
public class ElasticInterpolator implements Interpolator {
	
	private float period = 0.4f;

	public ElasticInterpolator() {
		super();
	}
	
	
	public ElasticInterpolator(float period)
	{
		this.period = period;
	}
	
	@Override
	public float getInterpolation(float param) {
        return (float)(Math.pow(2, -10 * param) * Math.sin(2 * Math.PI * (param - period / 4) / period) + 1);
	}

}
