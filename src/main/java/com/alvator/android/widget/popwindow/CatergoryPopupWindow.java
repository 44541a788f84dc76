/*
 * Shows a drop-down panel that lists categories in a four-column grid below an anchor view and
 * reports which category the user picked. The constructor inflates the layout, connects the grid
 * to an adapter over the supplied list, sets the popup up as a full-width focusable window and
 * then attaches listeners. initView must run before initListener, because initListener uses the
 * views and adapter that initView creates. Picking an item forwards it to the registered callback
 * and closes the panel, and the close icon and the header also close it.
 */
package com.alvator.android.widget.popwindow;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvator.android.R;
import com.alvator.android.mvp.entity.Category;
import com.alvator.android.mvp.view.adapter.HomeAllCatergoryPopWindowRvAdapter;

import java.util.List;

/**
 *@desc  全部分类弹窗
 */
public class CatergoryPopupWindow extends PopupWindow implements View.OnClickListener {
    private static final String TAG = CatergoryPopupWindow.class.getSimpleName();
    private Activity mContext;
    private View mParentView;
    public final View mRootView;
    private ImageView ivClosePop;
    private RecyclerView rvAllCatergory;
    private HomeAllCatergoryPopWindowRvAdapter rvAdapter;
    private List<Category> datas;
    private RelativeLayout rl_head_content;
    /**
     * Optional receiver of picks; it stays null until setOnCategoryClicked is called, and until
     * then item taps only close the panel.
     */
    private IOnCategoryClicked onCategoryClicked;

    public void setOnCategoryClicked(IOnCategoryClicked onCategoryClicked) {
        this.onCategoryClicked = onCategoryClicked;
    }

    /**
     * 分类点击回调
     */
    public interface IOnCategoryClicked {
        /**
         * The first argument receives the adapter's item position, not a field read from the
         * category.
         */
        void onCategoryItemClick(int id, String categoryName, String imgUri);
    }

    public CatergoryPopupWindow(Activity mContext, View mParentView, List<Category> mDatas) {
        super(mContext);
        this.mContext = mContext;
        this.mParentView = mParentView;
        this.datas = mDatas;
        // The layout is inflated with no parent, so the width and height set on the popup below
        // decide its size.
        mRootView = View.inflate(mContext, R.layout.pop_all_category_layout, null);
        initView(mRootView);
        // 设置弹出窗体的动画效果
        setAnimationStyle(R.style.CustomDialog);
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // Together with the focusable flag and the non-null background, this lets a touch outside
        // the panel close it.
        setOutsideTouchable(true);
        setTouchable(true);
        setBackgroundDrawable(new BitmapDrawable());
        setContentView(mRootView);
        initListener();
    }

    /**
     * 初始化控件
     */
    private void initView(View view) {
        ivClosePop = view.findViewById(R.id.iv_close_pop);
        rvAllCatergory = view.findViewById(R.id.rv_all_catergory);
        rl_head_content = view.findViewById(R.id.rl_head_content);
        // The adapter holds the same list that was passed to the constructor.
        rvAdapter = new HomeAllCatergoryPopWindowRvAdapter(datas);
        // Lays out four columns that scroll vertically.
        GridLayoutManager linearLayoutManager = new GridLayoutManager(mContext, 4, RecyclerView.VERTICAL, false);
        rvAllCatergory.setLayoutManager(linearLayoutManager);
        rvAllCatergory.setAdapter(rvAdapter);
    }

    /**
     * 初始化监听
     */
    private void initListener() {
        rl_head_content.setOnClickListener(this);
        ivClosePop.setOnClickListener(this);
        rvAdapter.setClickClickListener(new HomeAllCatergoryPopWindowRvAdapter.ICategoryRvItemClickClick() {
            @Override
            public void itemClick(int position, String categoryName, String imgUri) {
                if (onCategoryClicked != null) {
                    onCategoryClicked.onCategoryItemClick(position,categoryName,imgUri);
                }
                // Closes the panel after every item tap, whether or not a callback is set.
                dismiss();
            }
        });
    }

    /**
     * @explain 显示popWindow.
     */
    public void showPop() {
        // Reads the host window attributes and writes them back unchanged before the panel is
        // shown.
        WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
        mContext.getWindow().setAttributes(lp);
        // 添加弹窗消失事件的监听
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // 恢复窗口透明度
                final WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
                lp.alpha = 1f;
                mContext.getWindow().setAttributes(lp);
            }
        });
        showAsDropDown(mParentView);
    }

    @Override
    public void onClick(View v) {
        // Only the close icon and the header are registered with this listener, and either one
        // closes the panel.
        if (v.getId() == ivClosePop.getId() || v.getId() == rl_head_content.getId()) {
            dismiss();
        }
    }
}
