/*
 * Builds a fixed chart grid and fills it with PlaqueRecord data. The left side is a column of
 * icon-labelled row headers, one per entry of a string array; the right side is a horizontally
 * scrolling grid 16 cells wide. The constructor inflates the layout and finds the header container
 * and the scroll view. show() sets the row-height limits, builds the headers (which also measures
 * the shared row height), builds the grid with that height, then attaches everything to the
 * container. After that, setValue paints or writes record values into pairs of mirrored grid rows,
 * and cell clicks are passed on to an optional listener.
 */
package com.jalribex.teethcare.plaque;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rmondjone.locktableview.CustomHorizontalScrollView;
import com.rmondjone.locktableview.DisplayUtil;
import com.jalribex.teethcare.R;
import com.jalribex.teethcare.javabeans.PlaqueRecord;
import com.jalribex.teethcare.plaque.dialogs.BleedingDialog;
import com.jalribex.teethcare.plaque.dialogs.PlaqueDialog;
import com.jalribex.teethcare.plaque.dialogs.PocketDialog;
import com.jalribex.teethcare.plaque.dialogs.ToothMobilityDialog;
import com.jalribex.teethcare.utils.ScreenUtils;

import java.util.List;

/**
 * Not a View itself: it owns the inflated mTableView and the cell array, and it is the single
 * click listener of every data cell, so those clicks can be forwarded from one place.
 */
public class PlaqueTableView implements View.OnClickListener{
	
	
	 //依赖的布局
	 ViewGroup mContainerView;
	 //列头的LinearLayout
	 LinearLayout ll_columnHeader;

	 //单元格所在的ScrollView
	 CustomHorizontalScrollView mScrollView;
	 //记录填充的CellView
	 TextView[][] views=new TextView[8][16];
	 
	 //正文最大宽度 如果超过，自动换行
	 int maxColumnWidth;
	 //正文最小宽度
	 int minColumnWidth;
	 //最大高度
	 int maxRowHeight;
	 //最小高度
	 int minRowHeight;
	 //当前TableView的显示实体
	 View mTableView;
	 /**
	  * Filled by loadColumnHeader; the header click handler compares each clicked label against
	  * its first four entries.
	  */
	 String[] headerTexts=null;
	 //用户自定义的事件监听器
	 View.OnClickListener mOnclickLiastener;
	 Context mContext;
	 /**
	  * Width in dp shared by every header item, spacer and separator in the left column;
	  * loadColumnHeader reads it, so setColumnHeaderWidth only takes effect when called before
	  * show.
	  */
	 private float mColumnHeaderWidth = 120;
     /** 列头文字大小 */
     private float mColumnHeaderTextSize = 14;
     /** 单元格Margin大小 */
     private int mCellMargin = 5;
    /** 单元格padding大小 */
     private int mCellPadding = 8;
    /**
     * Height in px of every data row, header item and vertical separator; it stays 0 until
     * loadColumnHeader measures it, which is why loadCells must run after it.
     */
    private int mViewHeight;
	private float mSplitLineThick = 0.7f;
	/**
	 * Heavy lines are 3 × 0.7 = 2.1 dp; they mark the split between the upper and lower halves of
	 * the grid and the split between columns 7 and 8.
	 */
	private float mSplitLineHeavyThick = 3*mSplitLineThick;
	private float drawableHeight = 28;
    private float drawableWidth = 28;
	/**
	 * Cell width in dp: 15*4+20 = 80, so one grid row reserves 16 × 80 = 1280 dp for its cells.
	 */
	private float mViewWidth = 15*4+20;
	/**
	 * Height in dp of the label rows at the top and bottom of the grid, and of the matching blank
	 * spacers that keep the header column aligned with them.
	 */
	private float mFirstRowHeight = 20;
	 
	 /**
	  * Cell-background codes used by setCellViewBackground; setBleeding and setPlaque parse their
	  * string values and compare them against the same numbers.
	  */
	 public static final int TYPE_NORMAL=0;
	 public static final int TYPE_PLAQUE=1;
	 public static final int TYPE_BLEEDING=2;
	 public static final int TYPE_ABSCESS=3;
	 public static final int TYPE_ABSCESS_PLUS_BLEEDING =4;
	
	 /**
	  * Read only when a data cell is clicked (see onClick), so it may be set before or after show;
	  * while it is null, cell clicks do nothing.
	  */
	 public void setmOnclickLiastener(View.OnClickListener mOnclickLiastener) {
	        this.mOnclickLiastener = mOnclickLiastener;
	    }
	 
	  //列头单元格的宽度
	    public PlaqueTableView setColumnHeaderWidth(int width) {
	        mColumnHeaderWidth = width;
	        return this;
	    }
	    //列头文字大小
	    public PlaqueTableView setColumnHeaderTextSize(int size) {
	        mColumnHeaderTextSize = size;
	        return this;
	    }
	    /**
	     * Only inflates and looks up views; nothing appears in containerView until show is called.
	     */
	    public PlaqueTableView(Context context, ViewGroup containerView) {
	        
	        mContext = context;
	        mContainerView = containerView;
	        initView();
	    }
	 
	 /**
	  * Inflated with a null parent, so the table is attached to the container only later, by show.
	  */
	 private void initView() {
	        //加载布局
	        mTableView = LayoutInflater.from(mContext).inflate(R.layout.view_tableview, null);
	        //取出各个控件的引用
	        ll_columnHeader=(LinearLayout)mTableView.findViewById(R.id.tableView_columnHeader);
	        mScrollView=(CustomHorizontalScrollView)mTableView.findViewById(R.id.tableView_ScrollView);
	    }
	 /**
	  * Builds the left column top to bottom as: spacer, thin line, then each header followed by
	  * its line, then a closing spacer. This mirrors the grid's label row, its rows and their
	  * separators, so header i sits beside grid row i+1.
	  */
	 private void loadColumnHeader(LinearLayout columnHeader) {
	    	//顶部留白，与单元格第一行对齐
		 	View leftView = new View(mContext);
		 	
		 	leftView.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtils.dip2px(mContext, mColumnHeaderWidth), 
		 			ScreenUtils.dip2px(mContext, mFirstRowHeight)));
		 	
		 	columnHeader.addView(leftView);
		 	
	        // The count of entries here sets how many header items are built; it must be at least
	        // four for the height measurement below to work.
	        headerTexts=mContext.getResources().getStringArray(R.array.newstring_array_tableColumn);
	        //仅用于测量行高的TextView
	        TextView head = new TextView(mContext);
	        head.setTextSize(TypedValue.COMPLEX_UNIT_SP, mColumnHeaderTextSize);
	        head.setPadding(ScreenUtils.dip2px(mContext, mCellMargin), 0, 0, 0);
	        final LinearLayout.LayoutParams lllp = new LinearLayout.LayoutParams(
	                ScreenUtils.dip2px(mContext, mColumnHeaderWidth), LinearLayout.LayoutParams.WRAP_CONTENT);
	        lllp.setMargins(0, ScreenUtils.dip2px(mContext, mCellMargin), 0, mCellMargin);
	        lllp.gravity = Gravity.CENTER;
	        head.setGravity(Gravity.CENTER);
	        head.setLayoutParams(lllp);
	        // The row height comes from measuring entry 3 alone, and measureTextHeight clamps it
	        // to minRowHeight..maxRowHeight. This is why show sets those limits before calling
	        // this method.
	        int maxHeight = measureTextHeight(head, headerTexts[3]);

	        // Adds 10 px of slack on top of the clamped height; the result becomes the height of
	        // every header and data row.
	        maxHeight += 10;
	        Log.e("Logs", "columnHeaderHeight:" + ScreenUtils.px2dip(mContext, maxHeight));

	        mViewHeight=maxHeight;
	       
	        View separator;
	        separator=new View(mContext);
	        separator.setBackgroundColor(mContext.getResources().getColor(R.color.seperateLineColor));
	        // The first line sits under the top spacer, matching the thin line under the grid's
	        // top label row.
	        separator.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtils.dip2px(mContext, mColumnHeaderWidth), ScreenUtils.dip2px(mContext, mSplitLineThick)));
	        columnHeader.addView(separator);
	        
	        for (int i=0;i<headerTexts.length;i++) {
	            String text = headerTexts[i];
	            // 列头
	            head = new TextView(mContext);
	            head.setText(text);
	            head.setTextSize(TypedValue.COMPLEX_UNIT_SP, mColumnHeaderTextSize);
	            // Uses the measured px height directly rather than converting it, so header items
	            // line up with the data rows, which use the same mViewHeight.
	            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(ScreenUtils.dip2px(mContext, mColumnHeaderWidth), maxHeight);
	               
	            head.setPadding(ScreenUtils.dip2px(mContext, mCellPadding), 0,0, 0);
	            llp.gravity = Gravity.CENTER;
	            head.setGravity(Gravity.CENTER);
	            head.setLayoutParams(llp);
	            // Each header gets its own listener, separate from the cell listener, so header
	            // clicks never reach mOnclickLiastener.
	            head.setOnClickListener(new View.OnClickListener() {

	                @Override
	                public void onClick(View v) {
	                    TextView textView = (TextView) v;
	                    
	                    // The dialog is chosen by comparing label text, not by index. A later
	                    // header whose label equals one of the first four entries therefore opens
	                    // that entry's dialog, and any other label opens nothing.
	                    if(textView.getText().equals(headerTexts[0])){
	                    	new PlaqueDialog(mContext,R.style.dialog_bleeding).show();
	                    }else if(textView.getText().equals(headerTexts[1])){
	                    	new ToothMobilityDialog(mContext,R.style.dialog_bleeding).show();
	                    }else if(textView.getText().equals(headerTexts[2])){
	                    	new BleedingDialog(mContext,R.style.dialog_bleeding).show();
	                    }else if(textView.getText().equals(headerTexts[3])){
	                    	new PocketDialog(mContext,R.style.dialog_bleeding).show();
	                    }
	                    
	                }
	            });
	            // Icons come from getDrawableLeft, which knows indices 0–8 only; for a larger
	            // index it returns 0, and getDrawable fails on that id. The bounds are set
	            // explicitly because setCompoundDrawables draws nothing without them.
	            Drawable drawable = mContext.getResources().getDrawable(getDrawableLeft(i));
                drawable.setBounds(0, 0, ScreenUtils.dip2px(mContext, drawableWidth), ScreenUtils.dip2px(mContext, drawableHeight));
                head.setCompoundDrawables(drawable, null, null, null);
	            columnHeader.addView(head);
	            
	            separator=new View(mContext);
		        separator.setBackgroundColor(mContext.getResources().getColor(R.color.seperateLineColor));
		        llp = new LinearLayout.LayoutParams(ScreenUtils.dip2px(mContext, mColumnHeaderWidth), ScreenUtils.dip2px(mContext, mSplitLineThick));
		        // Lines after headers 3 and 4 are heavy, matching the heavy lines above and below
		        // the grid's tooth-number row (grid rows 4/5 and 5/6).
		        if(i==3||i==4){
		        	llp.height=ScreenUtils.dip2px(mContext, mSplitLineHeavyThick);
		        }
		        separator.setLayoutParams(llp);
		        columnHeader.addView(separator);
	            
	        }
	        //底部留白，与单元格最后一行对齐
		 	leftView = new View(mContext);
		 	
		 	// Bottom spacer, the same height as the grid's closing label row, so both columns end
		 	// level.
		 	leftView.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtils.dip2px(mContext, mColumnHeaderWidth), 
		 			ScreenUtils.dip2px(mContext, mFirstRowHeight)));
		 	columnHeader.addView(leftView);
	    }
	 
	 /**
	  * Builds 11 grid rows. Row 0 and row 10 are label rows, row 5 shows tooth numbers, and rows
	  * 1–4 and 6–9 are the eight data rows stored in views. Every row is followed by a full-width
	  * line.
	  */
	 private void loadCells(HorizontalScrollView mScrollView) {
		 LinearLayout ll_content=new LinearLayout(mContext);
		 ll_content.setOrientation(LinearLayout.VERTICAL);
		 // FrameLayout params because the parent is a HorizontalScrollView, which lays out its
		 // child as a FrameLayout.
		 ll_content.setLayoutParams(new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));
	        
	        for (int i=0;i<11;i++) {
	        		//第一行
	        		if(i==0){
	        			LinearLayout ll_row=new LinearLayout(mContext);
		        		ll_row.setOrientation(LinearLayout.HORIZONTAL);
		        		// The label row spans 16 cells and is split into two halves of 8 cells
		        		// each, so each label sits over its own half of the grid.
		        		ll_row.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtils.dip2px(mContext, mViewWidth)*16,ScreenUtils.dip2px(mContext, mFirstRowHeight)));
			        		ll_content.addView(ll_row);
			        		LinearLayout ll_col1=new LinearLayout(mContext);
			        		ll_col1.setOrientation(LinearLayout.HORIZONTAL);
			        		ll_col1.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtils.dip2px(mContext, mViewWidth)*8,ScreenUtils.dip2px(mContext, mFirstRowHeight)));
			        			ll_row.addView(ll_col1);
				        	TextView text=new TextView(mContext);
					        	text.setText(R.string.newString_4);
					        	text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
					        	LinearLayout.LayoutParams llp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
					        	// Left margin of one cell width (80 dp) shifts each label one
					        	// column in from the start of its half.
					        	llp.setMargins(ScreenUtils.dip2px(mContext, mViewWidth),0,0,0);
					        	llp.gravity=Gravity.CENTER;
					        	text.setLayoutParams(llp);
				        	ll_col1.addView(text);
			        		LinearLayout ll_col2=new LinearLayout(mContext);
			        		ll_col2.setOrientation(LinearLayout.HORIZONTAL);
			        		ll_col2.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtils.dip2px(mContext, mViewWidth)*8,ScreenUtils.dip2px(mContext, mFirstRowHeight)));
			        			ll_row.addView(ll_col2);
				        	text=new TextView(mContext);
					        	text.setText(R.string.newString_5);
					        	text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
					        	llp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
					        	llp.gravity=Gravity.CENTER;
					        	llp.setMargins(ScreenUtils.dip2px(mContext, mViewWidth),0,0,0);
					        	text.setLayoutParams(llp);
				        	ll_col2.addView(text);
				        //分隔线
				        View separator;
				        separator=new View(mContext);
				        separator.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtils.dip2px(mContext, mSplitLineThick)));
				        separator.setBackgroundColor(mContext.getResources().getColor(R.color.seperateLineColor));
				        ll_content.addView(separator);
	        			
	        		}
	        		//第6行：牙位编号
	        		else if(i==5){
	        			// The tooth-number row is not clickable and is not stored in views; it
	        			// only shows the numbers below.
	        			LinearLayout ll_row=new LinearLayout(mContext);
		        		ll_row.setOrientation(LinearLayout.HORIZONTAL);
		        		ll_row.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtils.dip2px(mContext, mViewWidth)*16,mViewHeight));
			        		ll_content.addView(ll_row);
			        		for(int j=0;j<16;j++){	
				        		TextView text=new TextView(mContext);
				        		LinearLayout.LayoutParams llp=new LinearLayout.LayoutParams(ScreenUtils.dip2px(mContext, mViewWidth),mViewHeight);
						        text.setBackgroundColor(Color.WHITE);
						        text.setLayoutParams(llp);
						        text.setTextColor(Color.BLACK);
						        
						        // Columns count down then up: j=0 gives "8", j=7 gives "1", j=8
						        // gives "1" and j=15 gives "8", mirrored around the heavy line
						        // after column 7.
						        String disres=(j>=8)?""+(j-7)+"":""+(8-j)+"";
						        text.setText(disres);
						        text.setGravity(Gravity.CENTER);
						        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
						        ll_row.addView(text);
						        //分隔线
						        if(j!=15){
							        View separator;
							        separator=new View(mContext);
							        llp=new LinearLayout.LayoutParams(ScreenUtils.dip2px(mContext, mSplitLineThick),mViewHeight);
							        if(j==7){
							        	llp.width=ScreenUtils.dip2px(mContext, mSplitLineHeavyThick);
							        }
							        separator.setLayoutParams(llp);
							        separator.setBackgroundColor(mContext.getResources().getColor(R.color.seperateLineColor));
							        ll_row.addView(separator);
						        }
							}
				        	
				        //分隔线
				        View separator;
				        separator=new View(mContext);
				        // Heavy line below the tooth-number row, separating the upper half of the
				        // grid from the lower half.
				        separator.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtils.dip2px(mContext, mSplitLineHeavyThick)));
				        separator.setBackgroundColor(mContext.getResources().getColor(R.color.seperateLineColor));
				        ll_content.addView(separator);
	        		}
	        		//最后一行
	        		else if(i==10){
	        			// Closing label row; it has the same structure as row 0, with different
	        			// strings.
	        			LinearLayout ll_row=new LinearLayout(mContext);
		        		ll_row.setOrientation(LinearLayout.HORIZONTAL);
		        		ll_row.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtils.dip2px(mContext, mViewWidth)*16,ScreenUtils.dip2px(mContext, mFirstRowHeight)));
			        		ll_content.addView(ll_row);
			        		LinearLayout ll_col1=new LinearLayout(mContext);
			        		ll_col1.setOrientation(LinearLayout.HORIZONTAL);
			        		ll_col1.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtils.dip2px(mContext, mViewWidth)*8,ScreenUtils.dip2px(mContext, mFirstRowHeight)));
			        			ll_row.addView(ll_col1);
				        	TextView text=new TextView(mContext);
					        	text.setText(R.string.newString_6);
					        	text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
					        	LinearLayout.LayoutParams llp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
					        	llp.gravity=Gravity.CENTER;
					        	llp.setMargins(ScreenUtils.dip2px(mContext, mViewWidth),0,0,0);
					        	text.setLayoutParams(llp);
				        	ll_col1.addView(text);
			        		LinearLayout ll_col2=new LinearLayout(mContext);
			        		ll_col2.setOrientation(LinearLayout.HORIZONTAL);
			        		ll_col2.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtils.dip2px(mContext, mViewWidth)*8,ScreenUtils.dip2px(mContext, mFirstRowHeight)));
			        			ll_row.addView(ll_col2);
				        	text=new TextView(mContext);
					        	text.setText(R.string.newString_7);
					        	text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
					        	llp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
					        	llp.gravity=Gravity.CENTER;
					        	llp.setMargins(ScreenUtils.dip2px(mContext, mViewWidth),0,0,0);
					        	text.setLayoutParams(llp);
				        	ll_col2.addView(text);
				        //分隔线
				        View separator;
				        separator=new View(mContext);
				        separator.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtils.dip2px(mContext, mSplitLineThick)));
				        separator.setBackgroundColor(mContext.getResources().getColor(R.color.seperateLineColor));
				        ll_content.addView(separator);
	        		}
	        		else{
		        	LinearLayout ll_row=new LinearLayout(mContext);
		        		ll_row.setOrientation(LinearLayout.HORIZONTAL);
		        		// A data row: 16 clickable cells of mViewHeight each, kept in views so
		        		// that setValue and the cell accessors can reach them later.
		        		ll_row.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtils.dip2px(mContext, mViewWidth)*16,mViewHeight));
		        		ll_content.addView(ll_row);
		        		//跳过第一行和第6行后，对应views中的行号
		        		int row;
	        			// The label row and the tooth-number row are skipped. Grid rows 1–4 become
	        			// views rows 0–3, and grid rows 6–9 become views rows 4–7 (for example,
	        			// i=6 gives 6−2=4).
	        			if(i>=5){
	        				row=i-2;
	        			}else{
	        				row=i-1;
	        			}
		        		// Replaces the row array created with the field; the row then holds the
		        		// cells built here instead of nulls.
		        		views[row]=new TextView[16];
		        		for(int j=0;j<16;j++){
		        		TextView text=new TextView(mContext);
		        		LinearLayout.LayoutParams llp=new LinearLayout.LayoutParams(ScreenUtils.dip2px(mContext, mViewWidth),mViewHeight);
		        		
						        	text.setTextColor(Color.BLACK);
						        	text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
						        	text.setGravity(Gravity.CENTER);
						        	text.setLayoutParams(llp);
						        	
						        	// All cells share this object as their listener; onClick
						        	// forwards the click, and the tag tells the receiver which
						        	// cell was clicked.
						        	text.setOnClickListener(this);
						        	ll_row.addView(text);
									views[row][j]=text;
									text.setBackgroundColor(Color.WHITE);
									
									// Tag has the form "row,column" in views coordinates, for
									// example "4,15" for the last cell below the tooth-number row.
									text.setTag(row+","+j);
						        //分隔线						        
						        
						        if(j!=15){
							        View separator;
							        separator=new View(mContext);
							        llp=new LinearLayout.LayoutParams(ScreenUtils.dip2px(mContext, mSplitLineThick),mViewHeight);
							        if(j==7){
							        	llp.width=ScreenUtils.dip2px(mContext, mSplitLineHeavyThick);
							        }
							        separator.setLayoutParams(llp);
							        separator.setBackgroundColor(mContext.getResources().getColor(R.color.seperateLineColor));
							        ll_row.addView(separator);
						        }
							}
		        		View separator;
				        separator=new View(mContext);
				        
				        
				        LinearLayout.LayoutParams llp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtils.dip2px(mContext, mSplitLineThick));
				        // Grid row 4 is the last upper data row, so its line is heavy, matching
				        // the header column.
				        if(i==4){
				        	llp.height  =ScreenUtils.dip2px(mContext, mSplitLineHeavyThick);
				        }
				        separator.setLayoutParams(llp);
				        separator.setBackgroundColor(mContext.getResources().getColor(R.color.seperateLineColor));
				        ll_content.addView(separator);
	        		}
	        }
	        // HorizontalScrollView accepts a single direct child, so the whole grid goes in as one
	        // vertical LinearLayout.
	        mScrollView.addView(ll_content);
	    }
	   
	/**
	 * 执行显示方法
	 */
	
	public void show() {
        //最小高度
        minRowHeight=ScreenUtils.dip2px(mContext, 40);
        //最大高度
        maxRowHeight=ScreenUtils.dip2px(mContext, 50);
        //加载列头数据
        loadColumnHeader(ll_columnHeader);
        //加载单元格数据
        loadCells(mScrollView);
        // mTableView gets a parent here, and adding it again would fail, so show runs once per
        // instance. setValue, setCellViewBackground and getCellView need show to have run first,
        // because views holds nulls until loadCells fills it.
        mContainerView.addView(mTableView);
        mContainerView.invalidate();
    }
	 /**
	  * Returns the text width in dp (the measured text plus the layout's left and right margins),
	  * clamped into minColumnWidth..maxColumnWidth; a null TextView gives 0.
	  */
	 private int measureTextWidth(TextView mTextView, String text) {
	        if (mTextView != null) {
	            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mTextView
	                    .getLayoutParams();
	            // Margins are stored in px and converted to dp, so every part of the sum is in the
	            // same unit as getTextViewWidth's result.
	            int TextWidth = DisplayUtil.px2dip(mContext, params.leftMargin)
	                    + DisplayUtil.px2dip(mContext, params.rightMargin) + getTextViewWidth(mTextView,text);

	            if (TextWidth <= minColumnWidth) {
	                return minColumnWidth;
	            } else if(TextWidth > minColumnWidth && TextWidth <= maxColumnWidth) {
	            	return TextWidth;
	            }else{
	                return maxColumnWidth;
	            }
	        } else {
	            return 0;
	        }
	    }
	 /**
	  * Copies the display density, density dpi and screen size into DisplayUtil's static fields,
	  * keeping the screen size in both px and dp.
	  */
	 private void initDisplayOpinion() {
	        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
	        DisplayUtil.density = dm.density;
	        DisplayUtil.densityDPI = dm.densityDpi;
	        DisplayUtil.screenWidthPx = dm.widthPixels;
	        DisplayUtil.screenhightPx = dm.heightPixels;
	        DisplayUtil.screenWidthDip = DisplayUtil.px2dip(mContext, dm.widthPixels);
	        DisplayUtil.screenHightDip = DisplayUtil.px2dip(mContext, dm.heightPixels);
	    }
	 /**
	     * 测量TextView高度
	     *
	     * @param mTextView
	     * @param text
	     * @return
	     */
	private int measureTextHeight(TextView mTextView, String text) {
		// Gets the wrapped text height from getTextViewHeight, then clamps it into
		// minRowHeight..maxRowHeight; a null TextView gives 0.
		if (mTextView != null) {
            LinearLayout.LayoutParams mParams = (LinearLayout.LayoutParams) mTextView
                    .getLayoutParams();
            int TextHeight=(getTextViewHeight(mTextView, text));
            // A height equal to maxRowHeight misses the middle branch but still returns
            // maxRowHeight from the last branch.
            if (TextHeight <= minRowHeight) {

                return minRowHeight;
            } else if(TextHeight > minRowHeight && TextHeight <maxRowHeight){
            	return TextHeight;
            }else{
                return maxRowHeight;
            }
        }
        return 0;
	}
	/**
     * 测量TextView高度
     *
     * @param mTextView
     * @param text
     * @return
     */
	private int getTextViewHeight(TextView mTextView, String text) {
        //文本所占真正宽度
        int TextWidth=measureTextWidth(mTextView, text);
        // Lays the text out with a StaticLayout at the width chosen by measureTextWidth, so the
        // text wraps at that width and the height counts every line.
        if (mTextView != null) {
            TextPaint paint = mTextView.getPaint();
            // Line spacing multiplier 1.0 with no extra spacing and no font padding, so the height
            // is the lines alone; the dp width is converted to px because StaticLayout works in
            // px.
            StaticLayout sl = new StaticLayout(text, paint, DisplayUtil.dip2px(mContext, TextWidth), Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
            return DisplayUtil.px2dip(mContext, sl.getHeight());
        } else {
            return 0;
        }
    }
	
	//给定宽度，得到高度
	private int getTextViewHeight(TextView mTextView, String text,int TextWidth) {
       
        // Same measurement, but the caller supplies the wrap width in dp instead of having it
        // computed by measureTextWidth.
        if (mTextView != null) {
            TextPaint paint = mTextView.getPaint();
            StaticLayout sl = new StaticLayout(text, paint, DisplayUtil.dip2px(mContext, TextWidth), Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
            return DisplayUtil.px2dip(mContext, sl.getHeight());
        } else {
            return 0;
        }
    }
	/**
     * 测量TextView宽度
     *
     * @param mTextView
     * @param text
     * @return
     */
	private int getTextViewWidth(TextView mTextView, String text) {
        // measureText gives the unwrapped single-line width in px as a float; it is truncated to
        // int and then converted to dp.
        if (mTextView != null) {
            TextPaint paint = mTextView.getPaint();
            return DisplayUtil.px2dip(mContext, (int) paint.measureText(text));
        } else {
            return 0;
        }
    }
	 /**
     * 设置点击回调
     */
	 @Override
	 public void onClick(View v) {
		 // Forwards only data-cell clicks; the receiver reads the "row,column" tag to find the
		 // cell.
		 if(mOnclickLiastener!=null){
			 mOnclickLiastener.onClick(v);
		 }
	 }
	 /*
	  * 
	  * 0为无颜色，1牙斑,2流血，3牙龈红肿，4流血加牙龈红肿
	  * 
	  */
	 public void setCellViewBackground(int row,int column,int color){
		 // Expects row 0–7 and column 0–15 (views coordinates). A code outside 0–4 leaves the
		 // background unchanged.
		 if(color==TYPE_NORMAL){
			 views[row][column].setBackgroundColor(Color.WHITE);
		 }else if(color==TYPE_PLAQUE){//牙斑
			 views[row][column].setBackground(mContext.getResources().getDrawable(R.mipmap.color_plaque2));
		 }else if(color==TYPE_BLEEDING){//流血
			 views[row][column].setBackground(mContext.getResources().getDrawable(R.mipmap.color_bleeding2));
		 }else if(color==TYPE_ABSCESS){//牙龈红肿
			 views[row][column].setBackground(mContext.getResources().getDrawable(R.mipmap.color_abscess));
		 }else if(color ==TYPE_ABSCESS_PLUS_BLEEDING){
			 views[row][column].setBackground(mContext.getResources().getDrawable(R.mipmap.color_bleeding_abscess));
		}
	 }
	 public  TextView getCellView(int row,int column){
		 return views[row][column];
	 }
	 
	 /**
	  * Grid rows mirror around the tooth-number row: plaque uses rows 0 and 7, mobility 1 and 6,
	  * bleeding 2 and 5, pocket 3 and 4. Values 1–16 fill the upper row left to right and values
	  * 17–32 fill the lower row. Records of other types are skipped, and a later record of the
	  * same type overwrites an earlier one.
	  */
	 public void setValue(List<PlaqueRecord> recordList){
		 for(int i=0;i<recordList.size();i++){
			 PlaqueRecord record=recordList.get(i);
			 if(record.getType()==0){
				 setPlaque(record);
			 }else if(record.getType()==1){
				 setMobility(record);
			 }else if(record.getType()==2){
				 setBleeding(record);
			 }else if(record.getType()==3){
				 setPocket(record);
			 }
		 }
	 }
	 /**
	  * Writes values 1–16 into views row 2 and values 17–32 into row 5, one cell per value.
	  */
	 private void setBleeding(PlaqueRecord record){
			 setBleeding(record.getValue1(),2,0 );
			 setBleeding(record.getValue2(),2,1 );
			 setBleeding(record.getValue3(),2,2 );
			 setBleeding(record.getValue4(),2,3 );
			 setBleeding(record.getValue5(),2,4 );
			 setBleeding(record.getValue6(),2,5 );
			 setBleeding(record.getValue7(),2,6 );
			 setBleeding(record.getValue8(),2,7 );
			 setBleeding(record.getValue9(),2,8 );
			 setBleeding(record.getValue10(),2,9 );
			 setBleeding(record.getValue11(),2,10 );
			 setBleeding(record.getValue12(),2,11 );
			 setBleeding(record.getValue13(),2,12 );
			 setBleeding(record.getValue14(),2,13 );
			 setBleeding(record.getValue15(),2,14 );
			 setBleeding(record.getValue16(),2,15 );
			 setBleeding(record.getValue17(),5,0 );
			 setBleeding(record.getValue18(),5,1 );
			 setBleeding(record.getValue19(),5,2 );
			 setBleeding(record.getValue20(),5,3 );
			 setBleeding(record.getValue21(),5,4 );
			 setBleeding(record.getValue22(),5,5 );
			 setBleeding(record.getValue23(),5,6 );
			 setBleeding(record.getValue24(),5,7 );
			 setBleeding(record.getValue25(),5,8 );
			 setBleeding(record.getValue26(),5,9 );
			 setBleeding(record.getValue27(),5,10 );
			 setBleeding(record.getValue28(),5,11 );
			 setBleeding(record.getValue29(),5,12 );
			 setBleeding(record.getValue30(),5,13 );
			 setBleeding(record.getValue31(),5,14 );
			 setBleeding(record.getValue32(),5,15 );		 
	 }
	 //0为无颜色，2流血，3牙龈红肿，其余为流血加牙龈红肿
	 private void setBleeding(String value,int row,int column){
		 // A missing or empty value counts as 0 (white). Any other non-numeric text makes parseInt
		 // throw NumberFormatException.
		 if(value==null||value.equals("")){
			 		value="0";
		 }
		 int bleedingType=Integer.parseInt(value);
		 if(bleedingType==TYPE_NORMAL){
			 views[row][column].setBackgroundColor(Color.WHITE);
		 }else if(bleedingType==TYPE_BLEEDING){
			 views[row][column].setBackground(mContext.getResources().getDrawable(R.mipmap.color_bleeding2));
		 }else if(bleedingType==TYPE_ABSCESS){
			 views[row][column].setBackground(mContext.getResources().getDrawable(R.mipmap.color_abscess));
		 }else{
			 // Any code except 0, 2 and 3 lands here, including 1 (TYPE_PLAQUE), 4 and
			 // out-of-range numbers.
			 views[row][column].setBackground(mContext.getResources().getDrawable(R.mipmap.color_bleeding_abscess));
		 }
	 }
	 
	 /**
	  * Shows values 1–16 as text in views row 1 and values 17–32 in row 6; these cells'
	  * backgrounds are left as they are.
	  */
	 private void setMobility(PlaqueRecord record){
		 
		 views[1][0].setText(record.getValue1());
		 views[1][1].setText(record.getValue2());
		 views[1][2].setText(record.getValue3());
		 views[1][3].setText(record.getValue4());
		 views[1][4].setText(record.getValue5());
		 views[1][5].setText(record.getValue6());
		 views[1][6].setText(record.getValue7());
		 views[1][7].setText(record.getValue8());
		 views[1][8].setText(record.getValue9());
		 views[1][9].setText(record.getValue10());
		 views[1][10].setText(record.getValue11());
		 views[1][11].setText(record.getValue12());
		 views[1][12].setText(record.getValue13());
		 views[1][13].setText(record.getValue14());
		 views[1][14].setText(record.getValue15());
		 views[1][15].setText(record.getValue16());
		 views[6][0].setText(record.getValue17());
		 views[6][1].setText(record.getValue18());
		 views[6][2].setText(record.getValue19());
		 views[6][3].setText(record.getValue20());
		 views[6][4].setText(record.getValue21());
		 views[6][5].setText(record.getValue22());
		 views[6][6].setText(record.getValue23());
		 views[6][7].setText(record.getValue24());
		 views[6][8].setText(record.getValue25());
		 views[6][9].setText(record.getValue26());
		 views[6][10].setText(record.getValue27());
		 views[6][11].setText(record.getValue28());
		 views[6][12].setText(record.getValue29());
		 views[6][13].setText(record.getValue30());
		 views[6][14].setText(record.getValue31());
		 views[6][15].setText(record.getValue32());
	 }
	 
	 /**
	  * Writes values 1–16 into views row 3 and values 17–32 into row 4, both rows next to the
	  * tooth numbers; setPocketText also sets the text colour.
	  */
	 private void setPocket(PlaqueRecord record){
		 
		 setPocketText(views[3][0],record.getValue1());
		 setPocketText(views[3][1],record.getValue2());
		 setPocketText(views[3][2],record.getValue3());
		 setPocketText(views[3][3],record.getValue4());
		 setPocketText(views[3][4],record.getValue5());
		 setPocketText(views[3][5],record.getValue6());
		 setPocketText(views[3][6],record.getValue7());
		 setPocketText(views[3][7],record.getValue8());
		 setPocketText(views[3][8],record.getValue9());
		 setPocketText(views[3][9],record.getValue10());
		 setPocketText(views[3][10],record.getValue11());
		 setPocketText(views[3][11],record.getValue12());
		 setPocketText(views[3][12],record.getValue13());
		 setPocketText(views[3][13],record.getValue14());
		 setPocketText(views[3][14],record.getValue15());
		 setPocketText(views[3][15],record.getValue16());
		 
		 setPocketText(views[4][0],record.getValue17());
		 setPocketText(views[4][1],record.getValue18());
		 setPocketText(views[4][2],record.getValue19());
		 setPocketText(views[4][3],record.getValue20());
		 setPocketText(views[4][4],record.getValue21());
		 setPocketText(views[4][5],record.getValue22());
		 setPocketText(views[4][6],record.getValue23());
		 setPocketText(views[4][7],record.getValue24());
		 setPocketText(views[4][8],record.getValue25());
		 setPocketText(views[4][9],record.getValue26());
		 setPocketText(views[4][10],record.getValue27());
		 setPocketText(views[4][11],record.getValue28());
		 setPocketText(views[4][12],record.getValue29());
		 setPocketText(views[4][13],record.getValue30());
		 setPocketText(views[4][14],record.getValue31());
		 setPocketText(views[4][15],record.getValue32());
	 }
	 /**
	  * "n/a" is drawn in the separator colour and any other text in #666666 gray.
	  */
	 private void setPocketText(TextView t,String s){
		 // A null value clears the text but keeps the previous colour, so a cell that once showed
		 // "n/a" stays in that colour.
		 if(s==null){
			 t.setText("");
		 }else{
			 if(s.equals("n/a")){
				 t.setTextColor(mContext.getResources().getColor(R.color.seperateLineColor));
			 }else{
				 t.setTextColor(Color.parseColor("#666666"));
			 }
			 t.setText(s);
		 }
	 }
	 /**
	  * Writes values 1–16 into views row 0 and values 17–32 into row 7, the outermost rows of the
	  * grid.
	  */
	 private void setPlaque(PlaqueRecord record){
		 
		 setPlaque(record.getValue1(),0,0 );
		 setPlaque(record.getValue2(),0,1 );
		 setPlaque(record.getValue3(),0,2 );
		 setPlaque(record.getValue4(),0,3 );
		 setPlaque(record.getValue5(),0,4 );
		 setPlaque(record.getValue6(),0,5 );
		 setPlaque(record.getValue7(),0,6 );
		 setPlaque(record.getValue8(),0,7 );
		 setPlaque(record.getValue9(),0,8 );
		 setPlaque(record.getValue10(),0,9 );
		 setPlaque(record.getValue11(),0,10 );
		 setPlaque(record.getValue12(),0,11 );
		 setPlaque(record.getValue13(),0,12 );
		 setPlaque(record.getValue14(),0,13 );
		 setPlaque(record.getValue15(),0,14 );
		 setPlaque(record.getValue16(),0,15 );
		 setPlaque(record.getValue17(),7,0 );
		 setPlaque(record.getValue18(),7,1 );
		 setPlaque(record.getValue19(),7,2 );
		 setPlaque(record.getValue20(),7,3 );
		 setPlaque(record.getValue21(),7,4 );
		 setPlaque(record.getValue22(),7,5 );
		 setPlaque(record.getValue23(),7,6 );
		 setPlaque(record.getValue24(),7,7 );
		 setPlaque(record.getValue25(),7,8 );
		 setPlaque(record.getValue26(),7,9 );
		 setPlaque(record.getValue27(),7,10 );
		 setPlaque(record.getValue28(),7,11 );
		 setPlaque(record.getValue29(),7,12 );
		 setPlaque(record.getValue30(),7,13 );
		 setPlaque(record.getValue31(),7,14 );
		 setPlaque(record.getValue32(),7,15 );		 
		 
	 }
	 /**
	  * Only 0 means white; any other number, for example 1 or 4, gets the plaque background.
	  * Missing or empty counts as 0, and non-numeric text throws from parseInt.
	  */
	 private void setPlaque(String value,int row,int column){
		 if(value==null||value.equals("")){
			 value="0";
		 }
		 int plaqueType=Integer.parseInt(value);
		 if(plaqueType==TYPE_NORMAL){
			 views[row][column].setBackgroundColor(Color.WHITE);
		 }else{
			 views[row][column].setBackground(mContext.getResources().getDrawable(R.mipmap.color_plaque2));
		 }
	 }
	 /**
	  * Icon order mirrors the grid: num1 to num4 for the upper rows, num5 beside the tooth-number
	  * row, and num4 back to num1 for the lower rows.
	  */
	 private int getDrawableLeft(int i){
		 switch(i){           
         case 0:
        	return R.mipmap.icon_num1;
         case 1:
          	return R.mipmap.icon_num2;
         case 2:
          	return R.mipmap.icon_num3;
         case 3:
        	return R.mipmap.icon_num4;
         case 4:
          	return R.mipmap.icon_num5;
         case 5:
	     	return R.mipmap.icon_num4;
         case 6:
	      	return R.mipmap.icon_num3;
         case 7:
	      	return R.mipmap.icon_num2;
         case 8:
	      	return R.mipmap.icon_num1;
         // 0 is not a valid resource id, so loadColumnHeader's getDrawable fails for a tenth or
         // later header.
         default:  
         	return 0;
		 }
	 }
}
