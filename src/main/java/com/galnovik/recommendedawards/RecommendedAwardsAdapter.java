/*
 * Holds the entries shown by the activity's list. Entries are added only through addItem and
 * removed only through clearItem. getView reuses row views through a ViewHolder kept in each
 * view's tag, then fills in content, time and reward.
 */
package com.galnovik.recommendedawards;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galnovik.app.BaseBtApp;
import com.galnovik.car.R;
import com.galnovik.tool.CustomerToast;

import java.util.ArrayList;

public class RecommendedAwardsAdapter extends BaseAdapter{

    private Context context;
    private LayoutInflater inflater;
    private BaseBtApp baseBtApp;

    /**
     * Keeps the order in which pages arrived; getCount and getItem read it directly.
     */
    private ArrayList<RecommendedAwardsSonModel> sonModelsList;

    public RecommendedAwardsAdapter(Context context) {
        this.context = context;
        baseBtApp = BaseBtApp.getInstance();
        inflater = LayoutInflater.from(this.context);
        sonModelsList = new ArrayList<RecommendedAwardsSonModel>();
    }

    /**
     * 添加列表项
     * */
    public void addItem(ArrayList<RecommendedAwardsSonModel> mItems) {
        // A null list only shows a toast and leaves both the data and the view unchanged; an empty
        // list still triggers a notify.
        if (mItems == null) {
            CustomerToast.showToast(context, "添加数据为空！");
        } else if (mItems != null) {
            for (RecommendedAwardsSonModel item : mItems) {
                sonModelsList.add(item);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * 清除列表项
     * */
    public void clearItem(){
        // Does not notify the view, so callers follow it with addItem, which does.
        sonModelsList.clear();
    }

    /**
     * 获得列表项数量
     * */
    @Override
    public int getCount() {
        return this.sonModelsList.size();
    }

    /**
     * 根据下标获得列表子模型
     * */
    @Override
    public RecommendedAwardsSonModel getItem(int position) {
        // A position outside 0..size-1 makes ArrayList throw IndexOutOfBoundsException.
        return sonModelsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they change after a clear and refill.
        return position;
    }

    /**
     * 获得列表项布局
     * */
    @SuppressLint("InflateParams")
    @Override
    public View getView (final  int position, View convertView, ViewGroup parent){
        ViewHolder viewHolder;
        // A row is inflated and its TextViews are looked up only when no recycled view is offered;
        // otherwise the cached holder is reused.
        if(convertView == null){
            viewHolder = new ViewHolder();
            // With a null parent, the layout params of the row's root are not applied.
            convertView = inflater.inflate(R.layout.item_recommended_awards_view, null);
            viewHolder.textview_RecommendedAwards_title = (TextView)convertView.findViewById(R.id.textview_RecommendedAwards_title);
            viewHolder.textview_RecommendedAwards_time = (TextView)convertView.findViewById(R.id.textview_RecommendedAwards_time);
            viewHolder.textview_RecommendedAwards_cost = (TextView) convertView.findViewById(R.id.textview_RecommendedAwards_cost);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder)convertView.getTag();
        }
        RecommendedAwardsSonModel sonModel = getItem(position);
        viewHolder.textview_RecommendedAwards_title.setText(sonModel.content);
        viewHolder.textview_RecommendedAwards_time.setText(sonModel.time);
        // reward defaults to "", so an entry whose reward is never set shows just "元".
        viewHolder.textview_RecommendedAwards_cost.setText(sonModel.reward+"元");

        return convertView;
    }

    private class ViewHolder{
        TextView textview_RecommendedAwards_title;
        TextView textview_RecommendedAwards_time;
        TextView textview_RecommendedAwards_cost;
    }
}
