/*
 * Builds a contact screen whose office and admin phone numbers come from the app settings. Each
 * number becomes a phone icon plus a text label, added to the root ConstraintLayout at run time
 * and stacked below a section heading. Tapping any phone icon stores its number in currentNo, then
 * either places the call or first asks for the call permission. callbackPermission makes the call
 * once that permission is granted.
 */
package com.brarotec.taxidriver;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Constraints;
import androidx.core.content.res.ResourcesCompat;

import com.google.android.material.textview.MaterialTextView;
import com.brarotec.kilometertaxi.CommonHelper;
import com.brarotec.kilometertaxi.core.BaseActivity;

import java.util.List;

import retrofit2.Response;

public class ContactActivity extends BaseActivity {



    /**
     * The six icons from the layout share the same click handler as the generated ones, which
     * reads the number from the view's tag.
     */
    ImageView ivPhone1, ivPhone2, ivPhone3, ivPhone4, ivPhone5, ivPhone6;
    /**
     * Number from the last tapped icon, kept so the call can still be made after the permission
     * result arrives.
     */
    String currentNo = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setFullScreen();
        hideActionBar();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);

        ivPhone1 = findViewById(R.id.ivPhone1);
        ivPhone2 = findViewById(R.id.ivPhone2);
        ivPhone3 = findViewById(R.id.ivPhone3);
        ivPhone4 = findViewById(R.id.ivPhone4);
        ivPhone5 = findViewById(R.id.ivPhone5);
        ivPhone6 = findViewById(R.id.ivPhone6);

        ivPhone1.setOnClickListener(phoneOnClick);
        ivPhone2.setOnClickListener(phoneOnClick);
        ivPhone3.setOnClickListener(phoneOnClick);
        ivPhone4.setOnClickListener(phoneOnClick);
        ivPhone5.setOnClickListener(phoneOnClick);
        ivPhone6.setOnClickListener(phoneOnClick);

        ConstraintLayout constraintLayout = findViewById(R.id.mainLayout);
        List<String> officePhones = app.getTmsSetting().getOfficePhones();
        // previousId stays on the heading so every label's start lines up with it, while nextId
        // moves to the newest icon so each icon sits below the one before. With two numbers, icon
        // A goes below the heading, icon B below A, and each label is centred on its own icon.
        int previousId = findViewById(R.id.textViewOffice).getId();
        int nextId = previousId;
        for (String phoneNo : officePhones) {
            ImageView imageView = getImageView(nextId, phoneNo);
            nextId = imageView.getId();

            TextView textView = getTextView(previousId, nextId, phoneNo);

            constraintLayout.addView(imageView);
            constraintLayout.addView(textView);
        }

        MaterialTextView adminTextView = findViewById(R.id.textViewAdmin);

        // Places the admin heading below the last office icon. With no office numbers, nextId is
        // still the office heading id, so it sits directly below that heading.
        ConstraintLayout.LayoutParams params = new Constraints.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT,ConstraintLayout.LayoutParams.WRAP_CONTENT);
        params.startToStart =previousId;
        params.topToBottom =nextId;
        params.setMargins(0, CommonHelper.getPixelValue(this,15), 0, 0);
        adminTextView.setLayoutParams(params);
        // The admin numbers start a new chain from the admin heading, built in the same way as the
        // office loop.
        previousId = findViewById(R.id.textViewAdmin).getId();
        nextId = previousId;
        List<String> adminPhones = app.getTmsSetting().getAdminPhones();
        for (String phoneNo : adminPhones) {
            ImageView imageView = getImageView(nextId, phoneNo);
            nextId = imageView.getId();

            TextView textView = getTextView(previousId, nextId, phoneNo);

            constraintLayout.addView(imageView);
            constraintLayout.addView(textView);
        }
    }

    View.OnClickListener phoneOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The phone number travels in the view's tag; getImageView sets it for the generated
            // icons.
            currentNo = v.getTag().toString();
            if(!checkCallPhone())
                requestCallPhone();
            else
                callPhone(currentNo);
        }
    };
    /**
     * Builds a square icon, getPixelValue(30) on each side, pinned to the parent's end and placed
     * below the view with id topToBottom. It gets equal top and end margins. generateViewId gives
     * it a unique id that the next icon and its label can refer to.
     */
    ImageView getImageView(int topToBottom, String phoneNo) {
        ImageView imageView = new ImageView(this);
        int imageId = View.generateViewId();
        imageView.setId(imageId);
        imageView.setTag(phoneNo);
        imageView.setBackgroundResource(R.drawable.baseline_phone_24);
        ConstraintLayout.LayoutParams params = new Constraints.LayoutParams(CommonHelper.getPixelValue(this,30), CommonHelper.getPixelValue(this,30));
        params.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
        params.topToBottom =topToBottom;
        int endMargin = CommonHelper.getPixelValue(this, 10);
        params.setMargins(0, endMargin, endMargin, 0);
        imageView.setLayoutParams(params);
        imageView.setOnClickListener(phoneOnClick);
        return imageView;
    }
    TextView getTextView(int startToStart, int topToTop, String text) {
        // Pointing both topToTop and bottomToBottom at the icon centres the label vertically on
        // it, and startToStart aligns it with the section heading.
        MaterialTextView textView = new MaterialTextView(this);
        textView.setId(View.generateViewId());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        textView.setTypeface(ResourcesCompat.getFont(this, com.ktm.driver.R.font.poppinslight));
        textView.setText(text);
        ConstraintLayout.LayoutParams params = new Constraints.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT,ConstraintLayout.LayoutParams.WRAP_CONTENT);
        params.startToStart =startToStart;
        params.topToTop =topToTop;
        params.bottomToBottom =topToTop;
        params.setMargins(0, CommonHelper.getPixelValue(this,5), 0, 0);
        textView.setLayoutParams(params);
        return textView;
    }
    @Override
    public void apiResult(int requestCode, Response response) throws Exception {

    }

    @Override
    public void onSuccess(int requestCode, Object object) {

    }

    @Override
    protected void callbackPermission(boolean isGranted, String permission, int requestCode) {
        // Only a grant for REQUEST_CALL_PHONE completes the pending call; a denial does nothing
        // here.
        if(requestCode == REQUEST_CALL_PHONE && isGranted) {
           callPhone(currentNo);
        }
    }
}
