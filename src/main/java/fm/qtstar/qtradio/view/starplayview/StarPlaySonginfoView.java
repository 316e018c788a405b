/*
 * Draws two horizontally centred lines of white text for the node passed in through
 * update("setData"). The top line is the program title. When contentType is 2 and the parent star
 * has a non-empty nick, the title is prefixed with that nick and a hyphen. The second line, placed
 * directly below the title row, is the program source. onMeasure scales the row layouts and sets
 * the text sizes from them, so text is sized only after a measure pass. A null node or a
 * non-program node draws empty strings.
 */
package fm.qtstar.qtradio.view.starplayview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import fm.qingting.framework.view.QtCustomView;
import fm.qingting.framework.view.ViewLayout;
import fm.qingting.qtradio.model.Node;
import fm.qingting.qtradio.model.ProgramNode;
import fm.qingting.qtradio.model.StarNode;
import fm.qtstar.qtradio.manager.SkinManager;

public class StarPlaySonginfoView extends QtCustomView {

    private final ViewLayout titleLayout = standardLayout.createChildLT(480, 40, 0, 0, ViewLayout.SCALE_FLAG_SLTCW);
    /**
     * Both rows have a top margin of 0. drawName places the name row under the title row by adding
     * titleLayout.height itself.
     */
    private final ViewLayout nameLayout = standardLayout.createChildLT(480, 30, 0, 0, ViewLayout.SCALE_FLAG_SLTCW);

    private Node mNode;
    private Paint mTitlePaint = new Paint();
    private Paint mNamePaint = new Paint();
    private Rect mTextBound = new Rect();

    public StarPlaySonginfoView(Context context) {
        super(context);

        mTitlePaint.setColor(Color.WHITE);
        mNamePaint.setColor(Color.WHITE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        titleLayout.scaleToBounds(standardLayout);
        nameLayout.scaleToBounds(standardLayout);

        // Text size is 70% of the row height, so a 40 px title row gives 28 px text.
        mTitlePaint.setTextSize(titleLayout.height * 0.7f);
        mNamePaint.setTextSize(nameLayout.height * 0.7f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.setDrawFilter(SkinManager.getInstance().getDrawFilter());

        canvas.save();

        drawTitle(canvas);
        drawName(canvas);

        canvas.restore();
    }

    private void drawTitle(Canvas canvas) {
        String title = "";
        // The ProgramNode casts happen only after the nodeName check. Otherwise title stays "" and
        // nothing visible is drawn.
        if (mNode != null && mNode.nodeName.equalsIgnoreCase("program")) {
            if (((ProgramNode) mNode).contentType == 2) {
                String singler = getSingler();
                if (singler != null && !singler.equalsIgnoreCase("")) {
                    // For example, nick "A" and title "B" give "A-B".
                    title = singler + "-" + ((ProgramNode) mNode).title;
                } else {
                    title = ((ProgramNode) mNode).title;
                }
            } else {
                title = ((ProgramNode) mNode).title;
            }
        }

        // The title read from the ProgramNode can still be null, and then nothing is drawn.
        if (title != null) {
            mTitlePaint.getTextBounds(title, 0, title.length(), mTextBound);
            // The y value centres the text bounds in the row, because top is negative above the
            // baseline. For example, h=40, top=-20 and bottom=4 give y=(40+20-4)/2=28, so the
            // glyphs span 8..32 around the middle at 20.
            canvas.drawText(title, (standardLayout.width - mTextBound.width()) / 2, (titleLayout.height - mTextBound.top - mTextBound.bottom) / 2, mTitlePaint);
        }
    }

    private void drawName(Canvas canvas) {

        String title = "";
        if (mNode != null && mNode.nodeName.equalsIgnoreCase("program")) {
            title = ((ProgramNode) mNode).programSource;
        }
        if (title != null) {
            mNamePaint.getTextBounds(title, 0, title.length(), mTextBound);
            canvas.drawText(title, (standardLayout.width - mTextBound.width()) / 2, titleLayout.height + (nameLayout.height - mTextBound.top - mTextBound.bottom) / 2, mNamePaint);
        }
    }

    private String getSingler() {
        // Returns null unless the parent is a "star" node. drawTitle treats null the same as an
        // empty nick.
        if (mNode != null && mNode.parent != null && mNode.parent.nodeName.equalsIgnoreCase("star")) {
            return ((StarNode) mNode.parent).nick;
        }
        return null;
    }

    @Override
    public void update(String command, Object parameter) {
        if (command.equalsIgnoreCase("setData")) {
            // The parameter must be a Node, or the cast throws. Other commands are ignored.
            mNode = (Node) parameter;
            invalidate();
        }
    }
}
