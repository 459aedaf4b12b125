/*
 * Dialog that shows one ad, taking its colours, image, title, message and action label from the Ad
 * passed to newInstance. Creating the view records an impression through the Api. A tap on the
 * button, root, image, title, message or window decor view records a click, closes the dialog and
 * opens the ad's url. Any dismissal calls MainGame.getAd(). Both server calls ignore their
 * responses, and a failure only cancels the call.
 */
package com.alvatro.wpideahub;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;

import java.util.Objects;

import kotlin.Unit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NoticeFragment extends DialogFragment {

    /**
     * Static so the instance from newInstance can read them; each call replaces them for every
     * NoticeFragment. The ad also goes in the arguments, which outlive the process, so a restored
     * fragment takes it back in onCreate and builds its own api.
     */
    private static Ad nAd;
    private static Api nApi;
    private View root;
    LinearLayout layout;
    ImageView img;
    TextView title;
    TextView msg;
    Button actionBtn;

    public static NoticeFragment newInstance(Api api, Ad ad) {
        nAd = ad;
        nApi = api;
        NoticeFragment fragment = new NoticeFragment();
        Bundle args = new Bundle();
        args.putSerializable("ad", ad);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Overwrites the static ad with this fragment's own, so the shared field holds the ad of
        // the fragment created last.
        nAd = (Ad) requireArguments().getSerializable("ad");
        if (nApi == null)
            nApi = UtilsKt.retrofit().create(Api.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root =  inflater.inflate(R.layout.fragment_notice, container, false);
        // requestFeature has to run before the dialog's content is set, so the title bar is
        // removed here, before the view is attached.
        Objects.requireNonNull(getDialog()).getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        layout = root.findViewById(R.id.dialogRoot);
        img = root.findViewById(R.id.dialogImg);
        title = root.findViewById(R.id.dialogTitle);
        msg = root.findViewById(R.id.dialogTxt);
        actionBtn = root.findViewById(R.id.dialogAction);


        // Color.parseColor throws IllegalArgumentException for a string it cannot read, so bg and
        // the four colour fields below must all be valid colour strings such as #RRGGBB.
        layout.setBackgroundColor(Color.parseColor(nAd.bg));
        Glide.with(this).load(nAd.img).into(img);
        title.setText(nAd.title);
        msg.setText(nAd.msg);
        actionBtn.setText(nAd.actionTxt);
        title.setTextColor(Color.parseColor(nAd.titleColor));
        msg.setTextColor(Color.parseColor(nAd.txtColor));
        actionBtn.setBackgroundColor(Color.parseColor(nAd.actionBg));
        actionBtn.setTextColor(ColorStateList.valueOf(Color.parseColor(nAd.actionColor)));

        registerEvents();
        return root;
    }

    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs on every dismissal, including the ones the click handlers trigger just before
        // opening the url.
        MainGame.getAd();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs each time the view is created, so a dialog whose view is rebuilt records another
        // impression.
        nApi.addImpression(nAd.id).enqueue(new Callback<Unit>() {
            @Override
            public void onResponse(Call<Unit> call, Response<Unit> response) {

            }

            @Override
            public void onFailure(Call<Unit> call, Throwable t) {
                call.cancel();
            }
        });
    }


    private void registerEvents() {
        // Every handler in this method runs the same three steps in order: count the click,
        // dismiss the dialog, then open the ad's url with ACTION_VIEW.
        actionBtn.setOnClickListener(v -> {
            increaseClickCount();
            Objects.requireNonNull(getDialog()).dismiss();
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(nAd.url));
            startActivity(i);
        });

        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                increaseClickCount();
                Objects.requireNonNull(getDialog()).dismiss();
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(nAd.url));
                startActivity(i);
            }

        });

        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                increaseClickCount();
                Objects.requireNonNull(getDialog()).dismiss();
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(nAd.url));
                startActivity(i);
            }

        });

        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                increaseClickCount();
                Objects.requireNonNull(getDialog()).dismiss();
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(nAd.url));
                startActivity(i);
            }

        });

        msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                increaseClickCount();
                Objects.requireNonNull(getDialog()).dismiss();
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(nAd.url));
                startActivity(i);
            }

        });


        // The decor view is the window's outermost view, so a tap in the window that no child view
        // handles also opens the link.
        Objects.requireNonNull(getDialog()).getWindow().getDecorView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                increaseClickCount();
                Objects.requireNonNull(getDialog()).dismiss();
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(nAd.url));
                startActivity(i);
            }

        });
    }

    private void increaseClickCount(){
        // Sends one request per tap. A failed request is dropped and not retried.
        nApi.addClick(nAd.id).enqueue(new Callback<Unit>() {
            @Override
            public void onResponse(Call<Unit> call, Response<Unit> response) {

            }

            @Override
            public void onFailure(Call<Unit> call, Throwable t) {
                call.cancel();
            }
        });
        }

}
