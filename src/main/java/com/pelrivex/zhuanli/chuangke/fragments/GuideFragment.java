/*
 * Shows one page of an image guide: the image comes from the "img" argument, while "id" and "num"
 * tell it whether it is the last of num pages. Only the last page hides the button and makes the
 * image tappable, which opens MainActivity and finishes the host activity.
 */
package com.pelrivex.zhuanli.chuangke.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelrivex.zhuanli.chuangke.MainActivity;
import com.pelrivex.zhuanli.chuangke.R;
import com.pelrivex.zhuanli.chuangke.bases.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class GuideFragment extends BaseFragment {

    private SimpleDraweeView item_image;
    private List<String> images;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View ret = inflater.inflate(R.layout.fragment_guide, container, false);
        initView(ret);
        return ret;
    }

    private void initView(View ret) {
        item_image = (SimpleDraweeView) ret.findViewById(R.id.item_image);
        images = new ArrayList<>();
        Bundle arguments = this.getArguments();
        // The arguments Bundle must be set or this throws; a missing id or num reads as 0.
        int id = arguments.getInt("id");
        int num = arguments.getInt("num");
        String img = arguments.getString("img");
        Button goToSee = (Button) ret.findViewById(R.id.goToSee);
        // Pages with id below num - 1 keep the button; for example, with num 3, ids 0 and 1 keep
        // it and id 2 is the last page.
        if (id < num - 1) {
            item_image.setImageURI(Uri.parse(img));
        } else {
            item_image.setImageURI(Uri.parse(img));
            goToSee.setVisibility(View.GONE);
            item_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), MainActivity.class);
                    startActivity(intent);
                    // Finishing the host takes the guide off the back stack, so Back in
                    // MainActivity does not return to it.
                    getActivity().finish();
                }
            });
        }
    }
}
