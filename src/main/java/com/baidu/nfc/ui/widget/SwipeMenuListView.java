package com.baidu.nfc.ui.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

/**
 * A list whose rows show their menu (built by the SwipeMenuCreator) when swiped to the left, and
 * hide it when swiped back. A tap on a menu action goes to the SwipeMenuClickListener with the row
 * position and the action's index.
 */
public class SwipeMenuListView extends ListView {
    public interface SwipeMenuClickListener {
        void onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private SwipeMenuCreator menuCreator;
    private SwipeMenuClickListener menuClickListener;
    private int openPosition = -1;
    private final GestureDetector gestures;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                if (e1 == null || Math.abs(vx) <= Math.abs(vy)) {
                    return false;
                }
                int position = pointToPosition((int) e1.getX(), (int) e1.getY());
                if (position == INVALID_POSITION) {
                    return false;
                }
                if (vx < 0) {
                    openMenu(position);
                } else {
                    closeMenu();
                }
                return true;
            }
        });
    }

    public void setMenuCreator(SwipeMenuCreator creator) {
        menuCreator = creator;
    }

    public void setOnMenuItemClickListener(SwipeMenuClickListener listener) {
        menuClickListener = listener;
    }

    public void openMenu(int position) {
        openPosition = position;
        invalidateViews();
    }

    public void closeMenu() {
        openPosition = -1;
        invalidateViews();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return gestures.onTouchEvent(ev) || super.onTouchEvent(ev);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    private final class MenuAdapter implements WrapperListAdapter {
        private final ListAdapter inner;

        MenuAdapter(ListAdapter inner) {
            this.inner = inner;
        }

        public ListAdapter getWrappedAdapter() {
            return inner;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            LinearLayout row = new LinearLayout(getContext());
            row.setOrientation(LinearLayout.HORIZONTAL);
            View content = inner.getView(position, null, row);
            row.addView(content, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            if (position == openPosition && menuCreator != null) {
                final SwipeMenu menu = new SwipeMenu(getContext());
                menuCreator.create(menu);
                for (int i = 0; i < menu.getMenuItems().size(); i++) {
                    SwipeMenuItem item = menu.getMenuItem(i);
                    TextView action = new TextView(getContext());
                    action.setText(item.getTitle());
                    action.setTextSize(item.getTitleSize());
                    action.setTextColor(item.getTitleColor());
                    if (item.getBackground() != null) {
                        action.setBackgroundDrawable(item.getBackground());
                    }
                    final int index = i;
                    action.setOnClickListener(new OnClickListener() {
                        public void onClick(View v) {
                            closeMenu();
                            if (menuClickListener != null) {
                                menuClickListener.onMenuItemClick(position, menu, index);
                            }
                        }
                    });
                    row.addView(action, new LinearLayout.LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
                }
            }
            return row;
        }

        public boolean areAllItemsEnabled() {
            return inner.areAllItemsEnabled();
        }

        public boolean isEnabled(int position) {
            return inner.isEnabled(position);
        }

        public void registerDataSetObserver(DataSetObserver observer) {
            inner.registerDataSetObserver(observer);
        }

        public void unregisterDataSetObserver(DataSetObserver observer) {
            inner.unregisterDataSetObserver(observer);
        }

        public int getCount() {
            return inner.getCount();
        }

        public Object getItem(int position) {
            return inner.getItem(position);
        }

        public long getItemId(int position) {
            return inner.getItemId(position);
        }

        public boolean hasStableIds() {
            return inner.hasStableIds();
        }

        public int getItemViewType(int position) {
            return IGNORE_ITEM_VIEW_TYPE;
        }

        public int getViewTypeCount() {
            return 1;
        }

        public boolean isEmpty() {
            return inner.isEmpty();
        }
    }
}
