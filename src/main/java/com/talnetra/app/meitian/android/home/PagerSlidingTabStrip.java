/*
 * A horizontally scrolling tab bar bound to a ViewPager. setViewPager installs the strip's own
 * page listener and calls updateTabs, which builds one TextView tab per adapter page title inside
 * a single LinearLayout; a tab click notifies tabClickListener and then moves the pager. onDraw
 * reads the shared currentPosition and positionOffset fields to slide a short indicator bar
 * between tabs, draw the underline and dividers, and restyle tab text. The pager must already have
 * an adapter when setViewPager is called, and updateTabs must run again whenever the page count
 * changes.
 */
package com.talnetra.app.meitian.android.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnetra.app.meitian.android.R;
import com.talnetra.app.meitian.android.util.CommonUtils;

import java.util.Locale;

public class PagerSlidingTabStrip extends HorizontalScrollView {

	/**
	 * Receives the tab index before the pager switches page; when it is null, clicks only move the
	 * pager.
	 */
	PositionListener tabClickListener;
	public void setOnTabClickListener(PositionListener listener) {
		tabClickListener = listener;
	}

	private static final int[] TEXT_ATTRS = new int[] {
			android.R.attr.textSize,
			android.R.attr.textColor
	};

    private final TabStripPageListener internalPageListener;
	/**
	 * Number of tabs built by the last updateTabs. Drawing, styling and scrolling all bound-check
	 * against this value rather than the adapter's live count.
	 */
	private int tabCount;
	
	/**
	 * Page the indicator starts from; positionOffset is the fraction of the way toward the next
	 * page, so 0.5 puts the indicator halfway between the two tabs. currentPosition is saved and
	 * restored with the instance state.
	 */
	int currentPosition = 0;
    float positionOffset = 0f;

	private int indicatorColor = 0xFF666666;
	private int underlineColor = 0x1A000000;
	private int dividerColor = 0x1A000000;
	
	private boolean shouldExpand = false;
	private boolean textAllCaps = true;

	/**
	 * These sizes are in dp and are converted to pixels in the constructor; at density 2.0, for
	 * example, scrollOffset 52 becomes 104 px.
	 */
	private int scrollOffset = 52;
	private int indicatorHeight = 8;
	private int underlineHeight = 2;
	private int dividerPadding = 12;
	private int tabPadding = 13;
	private int dividerWidth = 1;

	/**
	 * Last x passed to scrollTo, so that repeated requests for the same target skip scrolling.
	 */
	private int lastScrollX = 0;

	private int tabBackgroundResId = R.drawable.navi_tab;

	/**
	 * Text sizes are stored in pixels and applied with COMPLEX_UNIT_PX; the selected values are
	 * applied only in onDraw.
	 */
	private float tabTextSize;
	private float selectedTabTextSize;
	private int tabTextColor;
	private int selectedTabTextColor;
	private Paint indicatorPaint;
	private Paint dividerPaint;
	/**
	 * WRAP_CONTENT tabs size to their text, while the expanded params use width 0 and weight 1 so
	 * that every tab gets an equal share of the width. Each object is shared by all tabs.
	 */
	private LinearLayout.LayoutParams defaultTabLayoutParams;
	private LinearLayout.LayoutParams expandedTabLayoutParams;

	private Locale currentLocale;


	/**
	 * Null until setViewPager is called; updateTabs and the click handlers dereference it.
	 */
	ViewPager viewPager;
	/**
	 * The scroll view's only child, where child i is the tab for page i.
	 */
	LinearLayout tabsContainer;
    /**
     * 外部OnPageChangeListener，由 setOnPageChangeListener 设置
     */
    public ViewPager.OnPageChangeListener pageListener;


	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
        // Created once, so that each setViewPager call installs the same listener instance.
        this.internalPageListener = new TabStripPageListener(this);
        setFillViewport(true);			// 设置为 true 之后，就算 ScrollView的子视图高度(或宽度)不足时，系统也会强制该子视图为 ScrollView 的高度(或宽度)
		setWillNotDraw(false);			// 继承自 ViewGroup，须关闭 willNotDraw 才会调用 onDraw

		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(tabsContainer);

		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();     // 获取 Density 值的相对对象
		// Each dp default becomes whole pixels; styled attributes read later may replace it with
		// their own pixel size.
		scrollOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, scrollOffset, displayMetrics);
		indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, indicatorHeight, displayMetrics);
		underlineHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, underlineHeight, displayMetrics);
		dividerPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dividerPadding, displayMetrics);
		tabPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, tabPadding, displayMetrics);
		dividerWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dividerWidth, displayMetrics);

		// 默认属性
		TypedArray textAtts = context.obtainStyledAttributes(attrs, TEXT_ATTRS);
		// Fixed 14 dp and 17 dp sizes cast to whole pixels; at density 3.0 they become 42 px and
		// 51 px.
		tabTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, displayMetrics);
		selectedTabTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 17, displayMetrics);
		tabTextColor = context.getResources().getColor(R.color.info_color);
		selectedTabTextColor = context.getResources().getColor(R.color.main_color);
		textAtts.recycle();

		// 用户自定义属性
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PagerSlidingTabStrip);
		// Indices are positions in the R.styleable.PagerSlidingTabStrip array. An attribute
		// absent from the layout keeps the converted default.
		indicatorColor = a.getColor(0, indicatorColor);
		underlineColor = a.getColor(1, underlineColor);
		dividerColor = a.getColor(2, dividerColor);
		// getDimensionPixelSize already returns pixels, so layout values replace the converted
		// defaults directly.
		indicatorHeight = a.getDimensionPixelSize(3, indicatorHeight);
		underlineHeight = a.getDimensionPixelSize(4, underlineHeight);
		dividerPadding = a.getDimensionPixelSize(5, dividerPadding);
		tabPadding = a.getDimensionPixelSize(6, tabPadding);
		tabBackgroundResId = a.getResourceId(8, tabBackgroundResId);
		// shouldExpand is read only in addTab, so it decides the LayoutParams of every tab built
		// after construction.
		shouldExpand = a.getBoolean(9, shouldExpand);
		scrollOffset = a.getDimensionPixelSize(7, scrollOffset);
		textAllCaps = a.getBoolean(10, textAllCaps);
		a.recycle();

		indicatorPaint = new Paint();
		indicatorPaint.setAntiAlias(true);
		indicatorPaint.setStyle(Paint.Style.FILL);

		dividerPaint = new Paint();
		dividerPaint.setAntiAlias(true);
		// The stroke width sets the thickness of the divider lines drawn in onDraw.
		dividerPaint.setStrokeWidth(dividerWidth);

		defaultTabLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		expandedTabLayoutParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f);
        
        // The locale is captured once here and used only for pre-API-14 uppercasing.
        if (currentLocale == null) {
            currentLocale = getResources().getConfiguration().locale;
        }
	}

	/**
	 * Throws IllegalStateException when the pager has no adapter. It replaces any page-change
	 * listener already on the pager, and a listener set directly on the pager later would in turn
	 * replace the strip's own.
	 */
	public void setViewPager(ViewPager pager) {
		viewPager = pager;

		if (viewPager.getAdapter() == null) {
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		}

		viewPager.setOnPageChangeListener(internalPageListener);     // 设置内部的 pageChangeListener
		updateTabs();
	}

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.pageListener = listener;
    }


	/**
	 * Rebuilds every tab from the adapter. A null page title throws a NullPointerException at
	 * toString.
	 */
	public void updateTabs() {
        // 每次更新都通过胡乱地创建 View 并添加到容器中

        tabsContainer.removeAllViews();

		tabCount = viewPager.getAdapter().getCount();

        for (int i = 0; i < tabCount; i++) {
            String title = viewPager.getAdapter().getPageTitle(i).toString();
            addTextTab(i, title);
        }

		updateTabStyles();

		// ViewTreeObserver 监听该视图树有无变化
		getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {	// 实现 OnGlobalLayoutListener 接口
			@SuppressWarnings("deprecation")
			@SuppressLint("NewApi")
			@Override

			public void onGlobalLayout() {
				// Before API 16 the removal method had the older, deprecated name.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
					getViewTreeObserver().removeGlobalOnLayoutListener(this);	// 从 ViewTreeObserver 移除该监听
				} else {
					getViewTreeObserver().removeOnGlobalLayoutListener(this);
				}
				// Syncs to the pager's current item, because the pager may have moved before
				// layout finished.
				currentPosition = viewPager.getCurrentItem();
				scrollToChild(currentPosition, 0);
			}
		});

	}

	private void addTextTab(final int position, String title) {
		TextView textView = new TextView(getContext());
		textView.setText(title);
		textView.setGravity(Gravity.CENTER);
		// One line keeps every tab the height of the strip.
		textView.setSingleLine();

		addTab(position, textView);
	}

	/**
	 * The click closure captures position, so tabs must be rebuilt if pages are reordered.
	 */
	private void addTab(final int position, View tabView) {
		tabView.setFocusable(true);
		tabView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (tabClickListener != null) {
					tabClickListener.onIndexChanged(position);
				}
				viewPager.setCurrentItem(position);


			}
		});

		tabView.setPadding(tabPadding, 0, tabPadding, 0);
		// Inserting at index position keeps the container's children in page order.
		tabsContainer.addView(tabView, position, shouldExpand ? expandedTabLayoutParams : defaultTabLayoutParams);
	}

	/**
	 * Gives every tab the background and the unselected text style; onDraw later overrides the
	 * colour and size for the selected tab.
	 */
	private void updateTabStyles() {

		for (int i = 0; i < tabCount; i++) {

			View v = tabsContainer.getChildAt(i);

			v.setBackgroundResource(tabBackgroundResId);

			if (v instanceof TextView) {
				TextView tab = (TextView) v;
				tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
				tab.setTextColor(tabTextColor);

				// From API 14 the caps are only a display transform, while older APIs rewrite the
				// text itself with the captured locale.
				if (textAllCaps) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        tab.setAllCaps(true);
                    } else {
                        tab.setText(tab.getText().toString().toUpperCase(currentLocale));
                    }


				}
			}
		}

	}

	/**
	 * Scrolls so that the tab's left edge plus offset ends up scrollOffset pixels from the strip's
	 * left edge. For example, a tab at left 300 with offset 0 and scrollOffset 104 scrolls to 196.
	 * Position 0 with offset 0 scrolls to 0, so the first tab sits flush.
	 */
	void scrollToChild(int position, int offset) {

        // With no tabs there is no child to measure, so the method returns early.
        if (tabCount == 0) {
            return;
        }

		// An out-of-range position scrolls to the first tab instead, and 200 ms later the pager is
		// moved to item 0.
		if (position >= tabCount) {
			offset--;
			postDelayed(new Runnable() {
				@Override
				public void run() {
					if (viewPager != null) {
						viewPager.setCurrentItem(0);
					}
				}
			}, 200);
			position = 0;
		}

		int newScrollX = tabsContainer.getChildAt(position).getLeft() + offset;

		if (position > 0 || offset > 0) {
			newScrollX -= scrollOffset;
		}

		// Skipping unchanged targets avoids calling scrollTo on every scroll callback.
		if (newScrollX != lastScrollX) {
			lastScrollX = newScrollX;
			scrollTo(newScrollX, 0);
		}

	}


	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Nothing is drawn in the layout preview, with no tabs, or when currentPosition is out of
		// range, for example after restoring a position larger than the new tab count.
		if (isInEditMode() || tabCount == 0 || currentPosition >= tabCount) {
			return;
		}

		final int height = getHeight();

		// 绘制 Indicator
		indicatorPaint.setColor(indicatorColor);

		View currentTab = tabsContainer.getChildAt(currentPosition);
		float lineLeft = currentTab.getLeft();
		float lineRight = currentTab.getRight();

		// Interpolates linearly toward the next tab. With offset 0.25, a current tab spanning
		// 0–100 and a next tab spanning 100–220, the span becomes 25–130.
		if (positionOffset > 0f && currentPosition < tabCount - 1) {
			View nextTab = tabsContainer.getChildAt(currentPosition + 1);
			final float nextTabLeft = nextTab.getLeft();
			final float nextTabRight = nextTab.getRight();
			lineLeft = (positionOffset * nextTabLeft + (1f - positionOffset) * lineLeft);
			lineRight = (positionOffset * nextTabRight + (1f - positionOffset) * lineRight);

		}

		// Half of the span minus dpToPx(13) is trimmed from each side, so the bar is always that
		// fixed width and centred on the interpolated span.
		float centerOffset = (lineRight - lineLeft - CommonUtils.dpToPx(13.0F)) / 2;
		// Rounded corners are used from Lollipop on and a plain rectangle before that.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			float round = CommonUtils.dpToPx(2.0F);
			canvas.drawRoundRect(lineLeft + centerOffset, height - indicatorHeight, lineRight - centerOffset, height, round, round, indicatorPaint);
		} else {
			canvas.drawRect(lineLeft + centerOffset, height - indicatorHeight, lineRight - centerOffset, height, indicatorPaint);
		}

		// 绘制 underline
		indicatorPaint.setColor(underlineColor);
		// The paint is reused with the underline colour, and the underline spans the whole
		// container width rather than just the visible area.
		canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, indicatorPaint);

		// 绘制 dividerColor
		dividerPaint.setColor(dividerColor);
		// A divider is drawn at the right edge of every tab except the last, inset by
		// dividerPadding at the top and bottom.
		for (int i = 0; i < tabCount - 1; i++) {
			View tab = tabsContainer.getChildAt(i);
			canvas.drawLine(tab.getRight(), dividerPadding, tab.getRight(), height - dividerPadding, dividerPaint);
		}

		// 绘制 text color
		for (int i = 0; i < tabCount; i++) {
			// Every tab other than the current one is reset to the unselected style. Size is only
			// set when it differs by about a pixel or more, because setTextSize triggers a
			// relayout and this runs on every frame.
			View tab = tabsContainer.getChildAt(i);
			if (tab instanceof TextView && tab != currentTab) {
				((TextView) tab).setTextColor(tabTextColor);
				if (Math.abs(((TextView) tab).getTextSize() - tabTextSize) > 0.99f) {
					((TextView) tab).setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
				}
			}
		}


		if (currentTab instanceof TextView) {
			// The highlight swaps at the halfway point: below 0.5 the current tab keeps the
			// selected style, and from 0.5 on the next tab takes it.
			if (positionOffset < 0.5f) {
				((TextView) currentTab).setTextColor(selectedTabTextColor);
				if (Math.abs(((TextView) currentTab).getTextSize() - selectedTabTextSize) > 0.99f) {
					((TextView) currentTab).setTextSize(TypedValue.COMPLEX_UNIT_PX, selectedTabTextSize);
				}
			} else {
				((TextView) currentTab).setTextColor(tabTextColor);
				if (Math.abs(((TextView) currentTab).getTextSize() - tabTextSize) > 0.99f) {
					((TextView) currentTab).setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
				}

				// The last tab has no next tab to highlight.
				if (currentPosition < tabCount - 1) {
					View nextTab = tabsContainer.getChildAt(currentPosition + 1);
					if (nextTab instanceof TextView) {
						((TextView) nextTab).setTextColor(selectedTabTextColor);
						if (Math.abs(((TextView) nextTab).getTextSize() - selectedTabTextSize) > 0.99f) {
							((TextView) nextTab).setTextSize(TypedValue.COMPLEX_UNIT_PX, selectedTabTextSize);
						}
					}
				}
			}
		}

	}

	/**
	 * Only future tabs use the new params, because existing tabs keep theirs until updateTabs
	 * rebuilds them.
	 */
	public void setShouldExpand(boolean shouldExpand) {
		this.shouldExpand = shouldExpand;
		requestLayout();
	}

	public boolean getShouldExpand() {
		return shouldExpand;
	}

	@Override
	public void onRestoreInstanceState(Parcelable state) {
		// Assumes the state came from onSaveInstanceState and throws ClassCastException for any
		// other Parcelable. Only the page index is restored.
		SavedState savedState = (SavedState) state;
		super.onRestoreInstanceState(savedState.getSuperState());
		currentPosition = savedState.position;
		requestLayout();
	}

	@Override
	public Parcelable onSaveInstanceState() {
		Parcelable superState = super.onSaveInstanceState();
		SavedState savedState = new SavedState(superState);
		savedState.position = currentPosition;
		return savedState;
	}

	/**
	 * Parcels the superclass state and then the position; the private constructor must read in the
	 * same order as writeToParcel writes.
	 */
	static class SavedState extends BaseSavedState {
		int position;

		SavedState(Parcelable superState) {
			super(superState);
		}

		private SavedState(android.os.Parcel in) {
			super(in);
			position = in.readInt();
		}

		@Override
		public void writeToParcel(android.os.Parcel dest, int flags) {
			super.writeToParcel(dest, flags);
			dest.writeInt(position);
		}

		/**
		 * The platform uses this creator to rebuild the saved state from a Parcel.
		 */
		public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
			@Override
			public SavedState createFromParcel(android.os.Parcel in) {
				return new SavedState(in);
			}

			@Override
			public SavedState[] newArray(int size) {
				return new SavedState[size];
			}
		};
	}
}
