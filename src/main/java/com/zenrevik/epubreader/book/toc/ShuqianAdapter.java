/*
 * Feeds a list of Book records to an Android list view, inflating a row per position and labelling
 * it with the record's shuqianContent, else its title, else an empty string.
 */
package com.zenrevik.epubreader.book.toc;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenrevik.epubreader.db.Book;
import com.zenrevik.epubreader.util.BookUIHelper;
import com.garvavia.cbs.R;
import com.garvavia.cbs.utils.IsNonEmptyUtils;

import java.util.List;

public class ShuqianAdapter extends BaseAdapter {

    private int depthGap;
    private List<Book> mainElement;
    private Context mContext;

    public ShuqianAdapter(List<Book> mainElement, Context context) {
        this.mainElement = mainElement;
        this.depthGap = BookUIHelper.dp2px(3.0F);
        this.mContext = context;
    }

    @Override
    public int getCount() {
        // The count reads the caller's list directly, so changes to it show only after
        // notifyDataSetChanged.
        return mainElement.size();
    }

    @Override
    public TocElement getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call; convertView is never reused.
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_shuqian, parent, false);

        TextView name = (TextView)  itemView.findViewById(R.id.item_shuqian_name);

        // Each candidate text must pass IsNonEmptyUtils.isString; if the content fails, the title
        // is tried under the same test.
        if(IsNonEmptyUtils.isString(mainElement.get(position).getShuqianContent())) {
            name.setText(mainElement.get(position).getShuqianContent());
        }else if(IsNonEmptyUtils.isString(mainElement.get(position).getTitle())) {
            name.setText(mainElement.get(position).getTitle());
        }else{
            // Setting the empty string clears whatever text the freshly inflated layout supplies.
            name.setText("");
        }
        return  itemView;
    }
}
