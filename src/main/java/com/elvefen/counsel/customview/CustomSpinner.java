/*
 * Displays a list of strings as a dropdown PopupWindow anchored to a clicked view and reports the
 * picked string through a listener. The constructor locates the view, picks a maximum height from
 * the screen width and splits lists longer than 20 entries so that only the first 20 show at
 * first. createSpinnerPopUp then builds the window, gives it the view's width and the smaller of
 * the measured list height and that maximum, and appends the held-back entries once the list is
 * scrolled to its end. The adapter, the click handler and the scroll handler all read the one
 * shared types list.
 */
package com.elvefen.counsel.customview;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elvefen.counsel.R;
import com.elvefen.counsel.utility.AndroidUtility;

import java.util.ArrayList;
import java.util.Arrays;

public class CustomSpinner {


    private Context context_;
    private View clickview_;
    private Rect rect_;
    private PopupWindow mWindow;
    /**
     * Maximum popup height in pixels; it starts at 300 and the constructor replaces it with a
     * value chosen from the screen width.
     */
    private int window_Hight = 300;
    public popUpWindowItemClick popupwindowitemclick;
    private DisplayMetrics display;
    private ArrayList<String> types;
    private listItemAdapter adapter;
    /**
     * Entries beyond the first 20 that wait to be appended; after the single append it is an empty
     * list.
     */
    private ArrayList<String> remainingItems;
    /**
     * Set to the clicked view's width as a side effect of locateView, then used as the popup
     * width.
     */
    private int window_Width = 0;

    public CustomSpinner(Context context, View clickview, String[] _arrItems) {
        this.context_ = context;
        this.clickview_ = clickview;
        // locateView runs before window_Hight is updated on the next lines, so its above-or-below
        // choice compares against the starting 300; it also records window_Width.
        rect_ = locateView(clickview_);
        display = AndroidUtility.getScreenDimention(context);
        window_Hight = getScreenDefaultheight(display);
        this.types = new ArrayList<>(Arrays.asList(_arrItems));
        // This must follow the types assignment. With 25 items, types keeps the first 20 and
        // remainingItems holds the other 5.
        remainingItems=getTempItems();

    }

    public void createSpinnerPopUp() {
        View layView = LayoutInflater.from(context_).inflate(R.layout.inflate_customspinner_popup, null);
        mWindow = new PopupWindow(context_);
        mWindow.setContentView(layView);
        mWindow.setFocusable(true);
        ListView list = (ListView) layView.findViewById(R.id.dropDownList);
        adapter = new listItemAdapter(context_);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item text is read from types directly because the adapter's getItem returns
                // null; the window closes whether or not a listener is set.
                if (popupwindowitemclick != null) {
                    popupwindowitemclick.itemClickEvent(types.get(position));
                }
                mWindow.dismiss();
            }
        });

        // Appends the remaining items once the list is scrolled to its end
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The end is reached when the last visible row is the last row: 15 first visible
                // plus 5 visible equals a total of 20, which triggers the append.
                int lastInScreen = firstVisibleItem + visibleItemCount;
                if (adapter != null && remainingItems.size()>0) {
                    if (remainingItems.size() >=1) {
                        if (lastInScreen == totalItemCount) {
                            adapter.refreshData(remainingItems);
                            // Replacing remainingItems with an empty list makes the append happen once.
                            // Later scrolls fail the size check.
                            remainingItems=new ArrayList<String>();
                        }
                    }
                }
            }
        });


        Drawable mDrawable = context_.getResources().getDrawable(R.drawable.abc_popup_background_mtrl_mult);
        // window_Width was set from the clicked view by locateView in the constructor.
        mWindow.setWidth(window_Width);
        int list_Hight = getlistHeight(adapter, list);
        // The height is the smaller of the list height and the screen-based limit: 20 rows of 100
        // pixels measure 2050, which is capped to 800 on a screen at least 900 pixels wide.
        mWindow.setHeight((list_Hight > window_Hight) ? (window_Hight) : (list_Hight));
        mWindow.setBackgroundDrawable(mDrawable);
        mWindow.setAnimationStyle(android.R.style.TextAppearance_Widget_DropDownItem);
        // NO_GRAVITY makes the offsets absolute screen coordinates, taken from the rect the
        // constructor computed.
        mWindow.showAtLocation(layView, Gravity.NO_GRAVITY, rect_.left, rect_.bottom);
    }


    /**
     * Builds a rect from the view's screen position that spans the view's width, with bottom used
     * as the popup's y. Returns null for a null view or when the lookup throws
     * NullPointerException.
     */
    public Rect locateView(View v) {
        Rect location = null;
        int[] loc_int = new int[2];
        if (v == null) {
            return null;
        }
        try {
            v.getLocationOnScreen(loc_int);
        } catch (NullPointerException npe) {
            return location;
        }
        location = new Rect();

        location.left = loc_int[0];
        location.top = loc_int[1];
        int Hight = context_.getResources().getDisplayMetrics().heightPixels;
        location.right = location.left + v.getWidth();
        window_Width = v.getWidth();

        // Open above the view when there is not enough room below it
        if ((location.top + window_Hight + v.getHeight()) > Hight) {

            location.bottom = location.top - window_Hight + (int) (v.getHeight() * 0.2f);
        } else {
            location.bottom = location.top + (int) (v.getHeight() * 0.8f);
        }
        return location;
    }


    private class listItemAdapter extends BaseAdapter {
        private LayoutInflater layoutInflater;
        private Context context;

        public listItemAdapter(Context context_) {
            this.context = context_;
            this.layoutInflater = LayoutInflater.from(context_);
        }

        @Override
        public int getCount() {
            return types.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            viewHolder mHolder;
            if (convertView == null) {
                mHolder = new viewHolder();
                convertView = layoutInflater.inflate(R.layout.inflate_custoomspinner_item, null);
                mHolder.txt_name = (TextView) convertView.findViewById(R.id.inf_customspinner_txtname);
                convertView.setTag(mHolder);
            } else {
                mHolder = (viewHolder) convertView.getTag();
            }

            // Rows are recycled through the tag holder; the text comes from the shared types list,
            // which grows after refreshData.
            mHolder.txt_name.setText(types.get(position).toString());
            return convertView;
        }

        /**
         * Appends to the same list that getCount reads, so the row count grows and the list
         * redraws; null input is ignored.
         */
        public void refreshData(ArrayList<String> _types) {
            if (_types != null) {
                types.addAll(_types);
                notifyDataSetChanged();
            }
        }

        private class viewHolder {
            ImageView textIcon;
            TextView txt_name;
        }
    }

    /**
     * Chooses by width bucket: 900 or more gives 800, 700 to 899 gives 400, 500 to 699 gives 350
     * and below 500 gives 300; a screen 720 pixels wide gets 400.
     */
    private int getScreenDefaultheight(DisplayMetrics display) {
        int windeow_Height = 300;
        if (display.widthPixels >= 900) {
            windeow_Height = 800;
        } else if (display.widthPixels >= 700) {
            windeow_Height = 400;
        } else if (display.widthPixels >= 500) {
            windeow_Height = 350;
        } else if (display.widthPixels < 500) {
            windeow_Height = 300;
        }
        return windeow_Height;
    }

    /**
     * Inflates and measures every row without constraints and sums the heights. It returns 0 for
     * an empty adapter, so the averaging step never divides by zero.
     */
    private int getlistHeight(listItemAdapter adapter, ListView list) {
        int _window_Hight = 0;
        if (adapter.getCount() == 0) {
            return _window_Hight;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            View listItem = adapter.getView(i, null, list);
            listItem.measure(0, 0);
            _window_Hight += listItem.getMeasuredHeight();
        }
        // Total height plus half of an average item height
        _window_Hight = (_window_Hight / adapter.getCount()) / 2 + _window_Hight;
        return _window_Hight;
    }


    /**
     * Receives the text of the tapped row before the popup closes.
     */
    public interface popUpWindowItemClick {
        public void itemClickEvent(String item);
    }

    public popUpWindowItemClick getPopupwindowitemclick() {
        return popupwindowitemclick;
    }

    public void setPopupwindowitemclick(popUpWindowItemClick popupwindowitemclick) {
        this.popupwindowitemclick = popupwindowitemclick;
    }

    // Keeps the first 20 items in types and returns the rest for loading on scroll
    private ArrayList<String> getTempItems(){
        ArrayList<String> tempRestArrContains=new ArrayList<String>();
        ArrayList<String> tempfirsTwentyArr=new ArrayList<String>();
        // With 20 or fewer entries, types is left as is and the returned empty list means nothing
        // is appended on scroll.
        if(types.size()>20){

            for(int i=0;i<20;i++){
                tempfirsTwentyArr.add(types.get(i));
            }
            for(int i=20;i<types.size();i++){
                tempRestArrContains.add(types.get(i));
            }
            types.clear();
            types.addAll(tempfirsTwentyArr);
        }
        return tempRestArrContains;
    }

}
