/*
 * Shows the user's chosen skill labels in a three-column grid and every top-level category as a
 * vertical list, with each category's second-level labels laid out as chips in a flow layout.
 * initData asks the presenter for the data, and the presenter answers through getSkillListSuccess,
 * which fills both lists from one response. Tapping an unselected chip disables it and calls
 * delOrAdd. addSkillLabelSuccess then keeps the chip disabled and stores lighten = 1 on the saved
 * user, while addSkillLabelFail enables it again. The presenter field is set in getPresenter and
 * used by initData and every click handler, so it must exist before those run.
 */
package com.brilavik.helper.ui.me;

import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brilavik.helper.R;
import com.brilavik.helper.application.UserInfo;
import com.brilavik.helper.bean.UserBean;
import com.brilavik.helper.mvp.model.SkillLabelModel;
import com.brilavik.helper.mvp.presenter.SkillLabelPresenter;
import com.brilavik.helper.mvp.view.SkillLabelView;
import com.brilavik.helper.ui.base.BaseActivity;
import com.brilavik.helper.utils.DpPxUtils;
import com.brilavik.helper.utils.ToastUtils;
import com.brilavik.helper.widget.FlowLayout;
import com.brilavik.helper.widget.flow.FlowLayoutManager;
import com.smarttop.library.utils.LogUtil;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class SkillLabelActivity extends BaseActivity implements SkillLabelView {
    /**
     * Vertical list with one row per top-level category; each row holds its second-level label
     * chips.
     */
    private RecyclerView all_label_list;
    private LinearLayout skill_label_list;
    /**
     * Shared by the data request, the delete buttons and the chip clicks; its results come back
     * through the callback methods of this class.
     */
    private SkillLabelPresenter skillLabelPresenter;
    /**
     * Grid of the labels the user has already selected; each cell has a delete button.
     */
    private RecyclerView my_skill_label;

    @Override
    protected void getPresenter() {
        skillLabelPresenter = new SkillLabelPresenter();
        // Binds this activity as the presenter's view so results reach getSkillListSuccess and the
        // add callbacks.
        skillLabelPresenter.attachView(this, this);
    }

    @Override
    protected void initView() {
        skill_label_list = findViewById(R.id.skill_label_list);
        my_skill_label = findViewById(R.id.my_skill_label);
        all_label_list = findViewById(R.id.all_label_list);
    }

    @Override
    protected void initData() {
        // Nothing is drawn until the presenter calls getSkillListSuccess with the response.
        skillLabelPresenter.getSkillListData();
    }

    @Override
    protected void initClick() {

    }

    @Override
    public void getSkillListSuccess(@NotNull SkillLabelModel.DataBean dataBean) {
        // The selected labels are bound first and the full category list second, both from the
        // same response object.
        setMyLabelList(dataBean.getSelectList());
        setLabelData(dataBean.getAllList());
    }

    private void setMyLabelList(List<SkillLabelModel.DataBean.SelectListBean> selectListBeen) {
        // A new three-column layout manager and adapter are set on each call, so a repeated
        // response replaces the grid rather than appending to it.
        my_skill_label.setLayoutManager(new GridLayoutManager(SkillLabelActivity.this, 3));

        CommonAdapter<SkillLabelModel.DataBean.SelectListBean> adapter = new CommonAdapter<SkillLabelModel.DataBean.SelectListBean>(this, R.layout.item_skill_my_label, selectListBeen) {
            @Override
            protected void convert(ViewHolder holder, final SkillLabelModel.DataBean.SelectListBean bean, int position) {
                //删除标签
                holder.setText(R.id.tv_my_skill, bean.getServeCatyName());
                LinearLayout del_skill = holder.getView(R.id.del_my_skl);
                del_skill.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sends only the label id; this adapter does not remove the cell itself.
                        skillLabelPresenter.delSkillLabel(bean.getServeCatyId());
                    }
                });
            }
        };
        my_skill_label.setAdapter(adapter);
    }

    /**
     * 每个一级标签一行，
     *
     * @param allListBeen
     */
    private void setLabelData(List<SkillLabelModel.DataBean.AllListBean> allListBeen) {
        all_label_list.setLayoutManager(new LinearLayoutManager(this));

        all_label_list.setAdapter(new CommonAdapter<SkillLabelModel.DataBean.AllListBean>(this, R.layout.item_skill_label_list, allListBeen) {
            @Override
            protected void convert(ViewHolder holder, SkillLabelModel.DataBean.AllListBean bean, int position) {
                TextView label_class = holder.getView(R.id.label_class);
                label_class.setText(bean.getServeCatyName());

                ImageView icon_class = holder.getView(R.id.icon_class);

                // Only these four names get a color and icon. Any other name gets the layout's
                // plain text color and no icon, so a recycled row keeps nothing of another category.
                switch (bean.getServeCatyName()) {
                    case "家政帮":
                        label_class.setTextColor(Color.parseColor("#e76e8f"));
                        icon_class.setImageResource(R.mipmap.icon_jiazheng);
                        break;
                    case "跑腿帮":
                        label_class.setTextColor(Color.parseColor("#a1c4a4"));
                        icon_class.setImageResource(R.mipmap.icon_paotui);
                        break;
                    case "维修帮":
                        label_class.setTextColor(Color.parseColor("#95bedc"));
                        icon_class.setImageResource(R.mipmap.icon_weixiu);
                        break;
                    case "司机帮":
                        label_class.setTextColor(Color.parseColor("#dd6920"));
                        icon_class.setImageResource(R.mipmap.icon_siji);
                        break;
                    default:
                        label_class.setTextColor(getResources().getColor(R.color.black));
                        icon_class.setImageDrawable(null);
                        break;
                }

                //将二级标签添加到父布局
                FlowLayout flow_fl = holder.getView(R.id.flow_fl);
                // Forces the flow container to the row's full width, so chips wrap at the screen
                // edge instead of at the width of their content.
                ViewGroup.LayoutParams params = flow_fl.getLayoutParams();
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                flow_fl.setLayoutParams(params);
                // Rows are recycled, so chips from an earlier binding must be cleared; without
                // this they would pile up each time a row scrolls back into view.
                flow_fl.removeAllViews();

                final List<SkillLabelModel.DataBean.AllListBean.TwoServerBean> twoServer = bean.getTwoServer();
                for (int i = 0; i < twoServer.size(); i++) {
                    View label_view = LayoutInflater.from(mContext).inflate(R.layout.item_skill_new_label, null);
                    final TextView checkBox = label_view.findViewById(R.id.skill_label);
                    SkillLabelModel.DataBean.AllListBean.TwoServerBean twoServerBean = twoServer.get(i);
                    checkBox.setText(twoServerBean.getServeCatyName());
                    // The tag carries the label id, which the click handler reads back to tell the
                    // presenter which label to add.
                    checkBox.setTag(twoServerBean.getServeCatyId());
                    FlowLayout.LayoutParams param = new FlowLayout.LayoutParams(FlowLayout.LayoutParams.WRAP_CONTENT, FlowLayout.LayoutParams.WRAP_CONTENT);
                    // Gives each chip 5dp of horizontal and 3dp of vertical spacing, converted to
                    // pixels.
                    param.setMargins(DpPxUtils.dip2px(5), DpPxUtils.dip2px(3), DpPxUtils.dip2px(5), DpPxUtils.dip2px(3));
                    checkBox.setLayoutParams(param);
                    flow_fl.addView(label_view);

                    checkBox.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LogUtil.e("技能标签", "添加技能" + checkBox.getTag());
                            // The chip is disabled before the request so repeated taps cannot send
                            // it twice; addSkillLabelFail turns it back on.
                            checkBox.setClickable(false);
                            // Passes the id as a string, the value 1 and the tapped view, and the
                            // add callbacks receive a TextView to enable or disable.
                            skillLabelPresenter.delOrAdd(checkBox.getTag().toString(), 1, (TextView) v);
                        }
                    });

                    // A value of 1 draws the selected background and blocks taps. Any other value
                    // draws the unselected background and allows taps, so only unselected labels
                    // can be added.
                    if (twoServerBean.getIsselect() == 1) {
                        checkBox.setBackgroundResource(R.drawable.shape_label_bg);
                        checkBox.setClickable(false);
                    } else {
                        checkBox.setBackgroundResource(R.drawable.shape_label_no_check_bg);
                        checkBox.setClickable(true);
                    }
                }

                RecyclerView two_label_list = holder.getView(R.id.two_label_list);
                two_label_list.setLayoutManager(new FlowLayoutManager());

                // The same second-level labels are also bound into a flow-managed list that shows
                // only their names, with no background or click handling.
                CommonAdapter<SkillLabelModel.DataBean.AllListBean.TwoServerBean> adapter = new CommonAdapter<SkillLabelModel.DataBean.AllListBean.TwoServerBean>(mContext, R.layout.item_skill_new_label, twoServer) {
                    @Override
                    protected void convert(ViewHolder holder, SkillLabelModel.DataBean.AllListBean.TwoServerBean bean, int position) {
                        holder.setText(R.id.skill_label, bean.getServeCatyName());
                    }
                };
                two_label_list.setAdapter(adapter);
            }
        });
    }

    @Override
    public void addSkillLabelSuccess(final @NotNull TextView checkBox) {
        ToastUtils.showToast(this, "操作成功");
        // The label is now added, so the chip stays untappable.
        checkBox.setClickable(false);
        // Reads the stored user, sets lighten to 1 and saves it back, so the stored user's other
        // fields keep their values.
        UserBean.DataBean user = UserInfo.getUserInfo(this);
        user.setLighten(1);
        UserInfo.saveUserInfo(this, user);
    }

    @Override
    public void addSkillLabelFail(@NotNull TextView checkBox) {
        ToastUtils.showToast(this, "操作失败");
        // Makes the chip tappable again so the user can retry the add.
        checkBox.setClickable(true);
    }

    @Override
    protected void initToolBar() {
        super.initToolBar();
        TextView title = findViewById(R.id.tv_title);
        title.setText("技能标签");
        // The toolbar's back icon closes the screen.
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_skilllabel;
    }


}
