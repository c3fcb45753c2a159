// Stand-in for com.adobe.acrobat.sidecar.FloatPoint of the Adobe Acrobat Viewer JavaBean.
package com.adobe.acrobat.sidecar;

/** A point or size in PDF points. */
public class FloatPoint {

	public float x;
	public float y;

	public FloatPoint(float x, float y) {
		this.x = x;
		this.y = y;
	}
}
