/*
 * Feeds a list of classroom entries to a list view, one row per entry showing its section and the
 * names of its free classrooms joined by commas. Rows are inflated once and then reused, with
 * their text views cached in a holder kept in the row's tag, and no row can be selected.
 */
package com.jalmeto.tust.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalmeto.tust.R;
import com.jalmeto.tust.datas.ClassRoomContent;

import java.util.List;

public class ZixiAdapter extends BaseAdapter {
    /**
     * Held by reference, so getCount and getView read the list's current contents on each call.
     */
    private List<ClassRoomContent> listDatas;
    private LayoutInflater inflater;

    public ZixiAdapter(Context context,List<ClassRoomContent> listDatas){
        this.listDatas = listDatas;
        inflater = LayoutInflater.from(context);
    }
    @Override
    public boolean isEnabled(int position) {
        // Every row is disabled, so the list view treats no row as clickable or selectable.
        return false;
    }
    @Override
    public int getCount() {
        return listDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return listDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ClassRoomContent datas = listDatas.get(position);
        ViewHodler viewHodler;
        // A new row is inflated and its views looked up only here; recycled rows reuse the holder
        // from their tag.
        if(convertView == null){
            viewHodler = new ViewHodler();
            convertView = inflater.inflate(R.layout.fragment_zixi_item,null);
            viewHodler.section = (TextView) convertView.findViewById(R.id.section);
            viewHodler.classroom = (TextView) convertView.findViewById(R.id.classroom);
            convertView.setTag(viewHodler);
        }else{
            viewHodler = (ViewHodler) convertView.getTag();
        }
        viewHodler.section.setText(datas.getSection());

        // Join the free classrooms with commas, or show a placeholder when there are none
        String classrooms ="";
        if(datas.getClassroom().length >0){
            for (int i = 0; i <datas.getClassroom().length ; i++) {
                // The last name gets no separator, and each name is trimmed: ["A1 ", "B2"] becomes
                // "A1,  B2".
                if(i == datas.getClassroom().length -1 )
                    classrooms += datas.getClassroom()[i].trim();
                else
                    classrooms += datas.getClassroom()[i].trim()+",  ";
            }
        }else {
            classrooms = "无空教室";
        }
        viewHodler.classroom.setText(classrooms);
        return convertView;
    }
    class ViewHodler{
        TextView section;
        TextView classroom;

    }
}
