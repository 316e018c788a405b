/*
 * Builds the star search screen: a text field and a search button in a top strip, a divider under
 * the strip, and a StarSearchListView filling the rest. Every text change and every button press
 * runs search(). search() filters the star lists held by InfoManager's root category node and
 * pushes the matches to the list with update("setData"). The soft keyboard is hidden on the button
 * press, on any touch-down reaching this view group, on a selectNode event from the list, and on
 * close. Sizes come from 480x800 design-unit layouts rescaled in onMeasure.
 */
package fm.qtstar.qtradio.view.starsearchviews;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import fm.qingting.framework.event.IEventHandler;
import fm.qingting.framework.utils.BitmapResourceCache;
import fm.qingting.framework.view.ViewGroupViewImpl;
import fm.qingting.framework.view.ViewLayout;
import fm.qingting.qtradio.model.InfoManager;
import fm.qingting.qtradio.model.Node;
import fm.qingting.qtradio.model.StarNode;
import fm.qtstar.qtradio.R;

import java.util.ArrayList;
import java.util.List;

public class StarSearchView extends ViewGroupViewImpl implements IEventHandler {

	private final ViewLayout standardLayout = ViewLayout
			.createViewLayoutWithBoundsLT(480, 800, 480, 800, 0, 0,
					ViewLayout.FILL);
	private final ViewLayout tabLayout = standardLayout.createChildLT(480, 90,
			0, 0, ViewLayout.SCALE_FLAG_SLTCW);
	private final ViewLayout editTextLayout = standardLayout.createChildLT(320,
			50, 20, 15, ViewLayout.SCALE_FLAG_SLTCW);
	private final ViewLayout searchButtonLayout = standardLayout.createChildLT(
			100, 50, 360, 15, ViewLayout.SCALE_FLAG_SLTCW);
	private final ViewLayout seperateLayout = standardLayout.createChildLT(480,
			1, 10, 0, ViewLayout.SCALE_FLAG_SLTCW);
	private EditText editText;
	private Button searchButton;
	private StarSearchListView listView;
	private SeperateLine line;

	public StarSearchView(Context context) {
		super(context);
		this.setBackgroundColor(Color.WHITE);

		editText = new EditText(context);
		editText.setBackgroundResource(R.drawable.star_search_input);
		editText.setHint("搜索明星");
		editText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		editText.setHintTextColor(0xffb3b3b3);
		editText.setTextColor(0xff2a2a2a);
		editText.clearFocus();
		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Searching on each edit keeps the list in step with the field without needing the
				// button.
				search();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		addView(editText);

		searchButton = new Button(context);
		searchButton.setTextColor(Color.WHITE);
		searchButton.setText("搜索");
		searchButton.setBackgroundResource(R.drawable.star_search_btn);
		searchButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				closeKeyBoard();
				search();
			}
		});
		addView(searchButton);

		listView = new StarSearchListView(context);
		listView.setEventHandler(this);
		addView(listView);

		line = new SeperateLine(context);
		addView(line);
	}

	@SuppressLint("DefaultLocale")
	private void search() {
		String name = editText.getText().toString();
		List<Node> result = new ArrayList<Node>();
		if (name != null && !name.equals("")) {
			if (InfoManager.getInstance().root().mStarCategoryNode.mLstHKStars != null) {
				for (Node item : InfoManager.getInstance().root().mStarCategoryNode.mLstHKStars) {
					StarNode node = (StarNode) item;
					if (node.nick.contains(name.toUpperCase())
							|| node.nick.contains(name.toLowerCase())) {
						result.add(node);
					}
				}
			}
			if (InfoManager.getInstance().root().mStarCategoryNode.mLstMainlandStars != null) {
				for (Node item : InfoManager.getInstance().root().mStarCategoryNode.mLstMainlandStars) {
					StarNode node = (StarNode) item;
					if (node.nick.contains(name)) {
						result.add(node);
					}
				}
			}
			listView.update("setData", result);
		}else {
			listView.update("setData", result);
		}
	}

	private boolean closeKeyBoard() {
		InputMethodManager imm = (InputMethodManager) getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		return imm.hideSoftInputFromWindow(getApplicationWindowToken(), 0);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
		int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
		standardLayout.scaleToBounds(measuredWidth, measuredHeight);
		tabLayout.scaleToBounds(standardLayout);
		editTextLayout.scaleToBounds(standardLayout);
		searchButtonLayout.scaleToBounds(standardLayout);
		seperateLayout.scaleToBounds(standardLayout);
		editTextLayout.measureView(editText);
		searchButtonLayout.measureView(searchButton);
		seperateLayout.measureView(line);
		// The list gets the full width and exactly the height below the tab strip. In design units
		// that is 800 - 90 = 710.
		listView.measure(standardLayout.getWidthMeasureSpec(),
				MeasureSpec.makeMeasureSpec(standardLayout.height
						- tabLayout.height, MeasureSpec.EXACTLY));
		// Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the text is 40% of the scaled field height in
		// pixels, for example 20 px for a 50-pixel field.
		editText.setTextSize(0, editTextLayout.height * 0.4f);
		searchButton.setTextSize(0, searchButtonLayout.height * 0.4f);
		setMeasuredDimension(standardLayout.width, standardLayout.height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		editText.layout(editTextLayout.leftMargin, editTextLayout.topMargin,
				editTextLayout.leftMargin + editTextLayout.width,
				editTextLayout.topMargin + editTextLayout.height);
		// The button reuses the field's top margin. Both are 15 design units, so they line up.
		searchButton.layout(searchButtonLayout.leftMargin,
				editTextLayout.topMargin, searchButtonLayout.leftMargin
						+ searchButtonLayout.width, editTextLayout.topMargin
						+ searchButtonLayout.height);
		listView.layout(0, tabLayout.height, standardLayout.width,
				standardLayout.height);
		// The divider sits in the bottom rows of the tab strip and spans the strip's width less
		// its left margin on each side.
		line.layout(tabLayout.leftMargin, tabLayout.height-seperateLayout.height,
				tabLayout.width - tabLayout.leftMargin, tabLayout.height);
	}

	@Override
	public void onEvent(Object target, String type, Object param) {
		if (type.equalsIgnoreCase("selectNode")) {
			// A row selection only dismisses the keyboard here, because the row itself opens the
			// star page.
			closeKeyBoard();
		} else if (type.equalsIgnoreCase("onTouchEvent")){
			closeKeyBoard();
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN){
			closeKeyBoard();
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void close(boolean animation) {
		closeKeyBoard();
		BitmapResourceCache.getInstance()
				.clearResourceCacheOfOne(this, 0);
		super.close(animation);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Checking here hides the keyboard on touch-down before any child handles the event, so
		// taps on the list or the button also dismiss it.
		if (ev.getAction() == MotionEvent.ACTION_DOWN){
			closeKeyBoard();
		}
		return super.dispatchTouchEvent(ev);
	}
}
