/*
 * Shows the menu items as a wrapping flow of chips in a RecyclerView and acts as a dismissable
 * overlay. Items arrive through showGnbItems or setGnbDataList, which hand the list to
 * GnbTopAdapter and mark the stored selection. The adapter's click and close callbacks hide this
 * view and forward to the GnbItemObserver. setTopGroupShown is what makes it visible, placing it
 * below a top offset in its parent, while selectItem and the callbacks hide it again.
 */
package com.velravio.view.gnb;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.velravio.MainApplication;
import com.velravio.R;
import com.velravio.data.GnbMenuItem;

import java.util.ArrayList;
import java.util.Collections;

public class GnbTopGroupView extends LinearLayout {

    private Context context;
    /**
     * Set through setGnbAdapterItemObserver; while it is null, item clicks are ignored entirely,
     * but close still hides the view.
     */
    GnbItemObserver itemObserver;
    private RecyclerView recyclerView;
    private GnbTopAdapter adapter;

    public interface GnbItemObserver {
        void onItemSelected(GnbMenuItem item);
        void close();
    }

    public GnbTopGroupView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public GnbTopGroupView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.top_gnb_group_view, this, true);
        this.initViews();
        Log.e("", "GnbChipGroupView(@NonNull Context context, @Nullable AttributeSet attrs)");
    }

    private void initViews() {
        this.recyclerView = findViewById(R.id.top_gnb_recyclerview);

        // Flexbox lays the chips out left to right from the line start, wrapping to new lines and
        // centring each chip vertically within its line.
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(this.context);
        layoutManager.setFlexDirection(FlexDirection.ROW);
        layoutManager.setJustifyContent(JustifyContent.FLEX_START);
        layoutManager.setAlignItems(AlignItems.CENTER);

        this.recyclerView.setLayoutManager(layoutManager);
        this.recyclerView.setNestedScrollingEnabled(false);
        this.recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        this.recyclerView.setHasFixedSize(true);

        this.adapter = new GnbTopAdapter(this.context);
        this.adapter.setOnGnbItemListener(new GnbTopAdapter.GnbAdapterListener() {
            @Override
            public void onItemClick(GnbMenuItem obj) {
                // The view is hidden before the observer runs, so an observer that shows the menu
                // again is not undone by this hide.
                if (itemObserver != null) {
                    setVisibility(GONE);
                    itemObserver.onItemSelected(obj);
                }
            }

            @Override
            public void onClose() {
                setVisibility(View.GONE);
                if (itemObserver != null) {
                    itemObserver.close();
                }
            }
        });

        // 드래그 이동용 콜백 (RecyclerView 에 연결되지 않음)
        new ItemTouchHelper.Callback() {

            int fromPosition = -1;
            int toPosition = -1;

            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                if (viewHolder.getItemViewType() == 0) {
                    return makeMovementFlags(0, 0);
                }
                return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
                if (source.getItemViewType() != target.getItemViewType()) {
                    return false;
                }
                int sIdx = source.getAdapterPosition();
                int tIdx = target.getAdapterPosition();
                if (fromPosition == -1) {
                    fromPosition = sIdx;
                }
                toPosition = tIdx;
                if (fromPosition != -1 && toPosition != -1) {
                    if (fromPosition != toPosition) {
                        moveItem(fromPosition, toPosition);
                        toPosition = -1;
                        fromPosition = -1;
                    }
                }
                adapter.notifyItemMoved(source.getAdapterPosition(), target.getAdapterPosition());
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                // Do Nothing
            }

            private void moveItem(int src, int target) {
                if (src != 0 && target != adapter.dataList.size()) {
                    Collections.swap(adapter.dataList, src - 1, target - 1);
                }
            }

        };
    }

    public void showGnbItems(ArrayList<GnbMenuItem> itemList) {
        // Loading items never shows the view: it stays GONE until setTopGroupShown(true, top) is
        // called.
        setVisibility(View.GONE);
        this.recyclerView.setAdapter(this.adapter);
        this.setGnbDataList(itemList);
    }

    public void selectItem(int position) {
        if (this.adapter != null) {
            // position is a data index; with a header row at adapter position 0 it is shifted by
            // one, e.g. index 2 selects adapter position 3. Selecting also hides the menu and
            // calls the observer's close.
            this.adapter.setSelectedPosition(this.adapter.hasHeader() ? position + 1 : position);
        }
        setVisibility(View.GONE);
        if (this.itemObserver != null) {
            this.itemObserver.close();
        }
    }

    public void setTopGroupShown(boolean show, int top) {
        if (show) {
            // These FrameLayout params replace the current ones, so the parent is expected to be a
            // FrameLayout; the top margin pushes the overlay down by top pixels while it fills the
            // rest, and bringToFront draws it above its siblings.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.setMargins(0, top, 0, 0);
            setVisibility(View.VISIBLE);
            setLayoutParams(params);
            bringToFront();
        } else {
            setVisibility(View.GONE);
        }
    }

    public void setGnbAdapterItemObserver(GnbItemObserver observer) {
        this.itemObserver = observer;
    }

    public void setGnbDataList(ArrayList<GnbMenuItem> list) {
        if (this.adapter == null) {
            this.adapter = new GnbTopAdapter(getContext());
        }
        this.adapter.setGnbDataList(list);

        // 선택된 아이템 표시
        int selectGnbSortNo = MainApplication.getInstance().selectGnbSortNo;
        // The stored sort number is shifted by one for a header at position 0, e.g. sort number 0
        // marks adapter position 1; this shift is applied whether or not the adapter reports a
        // header.
        this.adapter.setSelectedPosition(selectGnbSortNo + 1);
    }

}
