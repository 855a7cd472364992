/*
 * Feeds a fixed list of help questions and answers into expandable rows. The two arrays are
 * matched by index, and getCount follows the questions. Each bound row gets a new
 * ArrowToggleListener for its arrow icon, and rows are recycled through a ViewHolder kept in the
 * view's tag.
 */
package app.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavizo.sdk.ui.expand.ExpandableLayoutItem;

public class HelpAdapter extends BaseAdapter {
    Context context;
    private boolean expanded;
    private String[] questions = {"如何联系客服妹纸？",
            "忘记账号怎么办？", "忘记密码怎么办？",
            "什么是账号登录保护？", "网络加载异常，可能出现的原因？"};
    /**
     * The answers must keep the same order and count as the questions, since getView reads both
     * with one index.
     */
    private String[] answers = {"客服-小助手：100000001\n" +
            "官方玩家群：100000002\n客服电话：000-00000000",
            "【充值过】提供任意一笔充值订单号给客服为您查询，快速查找到" + "\n【未充值过】提供｛游戏、区服、帐号、角色名｝信息到客服查询，需要一定时间",
            "【绑定手机】通过验证绑定手机号修改找回\n【未绑手机】联系客服申诉找回",
            "长时间未有登录操作的帐号，将进入帐号保护期，此期间无法登录，联系客服解除保护即可",
            "(1)网络信号波动导致加载异常，可点击加载图片重新加载\n" +
                    "(2)网络联机异常，请断开网络重新连接/切换4g或wifi网络后再登录游戏\n" +
                    "(3)重启手机/重启路由/重启猫，再重新登录游戏进行加载\n" +
                    "(4)以上尝试还不行？联系客服为您处理"};

    public HelpAdapter(Context context, String serviceInfo) {
        this.context = context;
        this.expanded = false;
        // A non-empty serviceInfo replaces the first answer, the contact text, while null or empty
        // keeps the built-in one. The arrays belong to each adapter instance, so other adapters
        // are untouched.
        if (!TextUtils.isEmpty(serviceInfo)) {
            answers[0] = serviceInfo;
        }
    }

    @Override
    public int getCount() {
        return questions.length;
    }

    /**
     * Returns no item and id 0 for every row; the row content comes only from the arrays in
     * getView.
     */
    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int index, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        View view;
        // 判断是否已存在view实例.如果有则不再生成
        if (convertView == null) {
            holder = new ViewHolder();
            // Layout and view ids are resolved by name at run time, and the row is inflated
            // without a parent.
            view = LayoutInflater.from(context).inflate(ResourceResolver.getResourceId(context, "layout",
                    "zq_sdk_item_message_row"), null);

            holder.title = ((TextView) view.findViewById(ResourceResolver.getResourceId(context, "id", "tv_title")));
            holder.content = ((TextView) view.findViewById(ResourceResolver.getResourceId(context, "id", "tv_content")));
            holder.arrow = ((ImageView) view.findViewById(ResourceResolver.getResourceId(context, "id", "iv_arrow")));
            holder.row = ((ExpandableLayoutItem) view.findViewById(ResourceResolver.getResourceId(context, "id", "row")));
            //将holder存到view中,方便复用
            view.setTag(holder);
        } else {
            view = convertView;
            holder = ((ViewHolder) view.getTag());
        }
        holder.title.setText(questions[index]);
        holder.content.setText(answers[index]);
        // Set on every bind, so a recycled row also gets a listener tied to its own holder.
        holder.row.setOnExpandListener(new ArrowToggleListener(this, holder));

        return view;
    }

    static class ViewHolder {
        public TextView title;
        public TextView content;
        public ImageView arrow;
        public ExpandableLayoutItem row;
    }
}
