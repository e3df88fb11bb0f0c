package cn.brilelix.goa.bulletin;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.brilelix.goa.R;

/**
 * Module "bulletin" (公告栏). Nothing in the app says what it lists, so it shows the shared no-data
 * view.
 */
public final class BulletinFragment_
    extends Fragment
{

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView_ = inflater.inflate(R.layout.fragment_base_recycle_list, container, false);
        contentView_.findViewById(R.id.nodata).setVisibility(View.VISIBLE);
        return contentView_;
    }

}
