package fm.qingting.framework.view;

import android.graphics.Rect;
import android.view.View;
import android.view.View.MeasureSpec;

/**
 * A box given in design units (e.g. on a 480x800 base) and scaled to real bounds. The flags say
 * which edges anchor it (LEFT/TOP/RIGHT/BOTTOM), which margins scale (SL/ST/SR/SB) and which ratio
 * scales it: CW the bounds' width ratio, CH the height ratio (else each axis its own); SHW/SHH and
 * SVW/SVH force the horizontal or vertical values to the width or height ratio. The public fields
 * hold the scaled values and are rebuilt from the design values on every scaleToBounds.
 */
public class ViewLayout {
	public static final int LEFT = 1, TOP = 2, RIGHT = 4, BOTTOM = 8;
	public static final int LT = LEFT | TOP, LTR = LT | RIGHT, LBR = LEFT | BOTTOM | RIGHT, FILL = LTR | BOTTOM;
	public static final int SL = 0x10, ST = 0x20, SR = 0x40, SB = 0x80;
	public static final int SLT = SL | ST, SLTR = SLT | SR, SAM = SLTR | SB;
	/** Scale content: the size follows the scale ratio (it always does here). */
	public static final int SC = 0x100;
	public static final int CW = 0x200, CH = 0x400;
	public static final int SHW = 0x800, SHH = 0x1000, SVW = 0x2000, SVH = 0x4000;
	public static final int SCALE_FLAG_SLTCW = LT | SLT | CW;

	public int width, height, leftMargin, topMargin, rightMargin, bottomMargin;

	private final int dw, dh, dl, dt, dr, db, flags;

	public ViewLayout(int width, int height, int leftMargin, int topMargin, int rightMargin, int bottomMargin,
			int flags) {
		this.dw = this.width = width;
		this.dh = this.height = height;
		this.dl = this.leftMargin = leftMargin;
		this.dt = this.topMargin = topMargin;
		this.dr = this.rightMargin = rightMargin;
		this.db = this.bottomMargin = bottomMargin;
		this.flags = flags;
	}

	public ViewLayout(ViewLayout other) {
		this(other.dw, other.dh, other.dl, other.dt, other.dr, other.db, other.flags);
		width = other.width;
		height = other.height;
		leftMargin = other.leftMargin;
		topMargin = other.topMargin;
		rightMargin = other.rightMargin;
		bottomMargin = other.bottomMargin;
	}

	public static ViewLayout createViewLayoutWithBoundsLT(int width, int height, int boundsWidth, int boundsHeight,
			int left, int top, int flags) {
		return new ViewLayout(width, height, left, top, boundsWidth - width - left, boundsHeight - height - top, flags);
	}

	/** A child whose bounds are this layout's design size. */
	public ViewLayout createChildLT(int width, int height, int left, int top, int flags) {
		return createViewLayoutWithBoundsLT(width, height, dw, dh, left, top, flags);
	}

	public void scaleToBounds(ViewLayout parent) {
		scaleToBounds(parent.width, parent.height);
	}

	public void scaleToBounds(int boundsWidth, int boundsHeight) {
		float sx = (float) boundsWidth / (dl + dw + dr);
		float sy = (float) boundsHeight / (dt + dh + db);
		float h = has(CH) ? sy : sx;
		float v = has(CW) ? sx : sy;
		if (has(SHW))
			h = sx;
		if (has(SHH))
			h = sy;
		if (has(SVW))
			v = sx;
		if (has(SVH))
			v = sy;
		width = Math.round(dw * h);
		height = Math.round(dh * v);
		leftMargin = has(SL) ? Math.round(dl * h) : dl;
		rightMargin = has(SR) ? Math.round(dr * h) : dr;
		topMargin = has(ST) ? Math.round(dt * v) : dt;
		bottomMargin = has(SB) ? Math.round(db * v) : db;
		if (has(LEFT | RIGHT))
			width = boundsWidth - leftMargin - rightMargin;
		else if (has(RIGHT))
			leftMargin = boundsWidth - rightMargin - width;
		if (has(TOP | BOTTOM))
			height = boundsHeight - topMargin - bottomMargin;
		else if (has(BOTTOM))
			topMargin = boundsHeight - bottomMargin - height;
	}

	private boolean has(int bits) {
		return (flags & bits) == bits;
	}

	public int getLeft() {
		return leftMargin;
	}

	public int getTop() {
		return topMargin;
	}

	public int getRight() {
		return leftMargin + width;
	}

	public int getBottom() {
		return topMargin + height;
	}

	public int getWidthMeasureSpec() {
		return MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
	}

	public int getHeightMeasureSpec() {
		return MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
	}

	public void measureView(View view) {
		view.measure(getWidthMeasureSpec(), getHeightMeasureSpec());
	}

	public void layoutView(View view) {
		view.layout(getLeft(), getTop(), getRight(), getBottom());
	}

	public Rect getRect() {
		return getRect(0, 0);
	}

	/** This box moved by (dx, dy). */
	public Rect getRect(int dx, int dy) {
		return new Rect(leftMargin + dx, topMargin + dy, leftMargin + dx + width, topMargin + dy + height);
	}

	/** This box in the coordinates of the parent's own container. */
	public Rect getRect(ViewLayout parent) {
		return getRect(parent.leftMargin, parent.topMargin);
	}
}
