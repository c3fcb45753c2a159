// Stand-in for com.adobe.acrobat.sidecar.AffineTransform of the Adobe Acrobat Viewer JavaBean.
package com.adobe.acrobat.sidecar;

/** Maps PDF points to device pixels: x' = a*x + c*y + tx, y' = b*x + d*y + ty. */
public class AffineTransform {

	public final double a, b, c, d, tx, ty;

	public AffineTransform(double a, double b, double c, double d, double tx, double ty) {
		this.a = a;
		this.b = b;
		this.c = c;
		this.d = d;
		this.tx = tx;
		this.ty = ty;
	}
}
