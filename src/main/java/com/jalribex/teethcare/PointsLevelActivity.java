/*
 * Shows the user's score against nine fixed score thresholds (0, 100, 200, 500, 1000, 2000, 5000,
 * 10000, 20000) and the level those thresholds give. onCreate inflates the layout, then getViews
 * fills the threshold row. It writes a label for each threshold, replaces the label of the bracket
 * holding the current score with the score itself, and marks the icon of each reached threshold as
 * selected. setLevel then writes the score, the matching level number and the large level icon.
 * Both read the score from Common.userInfo, which must be populated before the activity is
 * created.
 */
package com.jalribex.teethcare;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalribex.teethcare.services.Common;

public class PointsLevelActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Index n of the iv/tv series belongs to the nth threshold, while iv_level and tv_level show
     * the single current level.
     */
    ImageView iv_back,iv_level,iv1,iv2,iv3,iv4,iv5,iv6,iv7,iv8,iv9;
    TextView tv_level,tv_points,tv1,tv2,tv3,tv4,tv5,tv6,tv7,tv8,tv9;
    /**
     * Read once when the activity instance is constructed, before onCreate, so Common.userInfo
     * must already be set by then; getViews uses this snapshot while setLevel reads getScore
     * again.
     */
    int points = Common.userInfo.getScore();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_points_level);
        // getViews must run first because setLevel writes into tv_points, tv_level and iv_level,
        // which getViews looks up.
        getViews();
        setLevel(Common.userInfo.getScore());
    }

    @SuppressLint("SetTextI18n")
    private void getViews() {
        iv_level = (ImageView) findViewById(R.id.PointLevel_iv_level);
        tv_level = (TextView) findViewById(R.id.PointLevel_tv_levels);
        tv_points = (TextView) findViewById(R.id.PointLevel_tv_Point);
        iv_back = (ImageView) findViewById(R.id.PointLevel_iv_back);
        // Only the back icon gets a listener, so onClick only needs to test for it.
        iv_back.setOnClickListener(this);

        tv1 = (TextView) findViewById(R.id.PointLevel_tv1);
        tv2 = (TextView) findViewById(R.id.PointLevel_tv2);
        tv3 = (TextView) findViewById(R.id.PointLevel_tv3);
        tv4 = (TextView) findViewById(R.id.PointLevel_tv4);
        tv5 = (TextView) findViewById(R.id.PointLevel_tv5);
        tv6 = (TextView) findViewById(R.id.PointLevel_tv6);
        tv7 = (TextView) findViewById(R.id.PointLevel_tv7);
        tv8 = (TextView) findViewById(R.id.PointLevel_tv8);
        tv9 = (TextView) findViewById(R.id.PointLevel_tv9);

        iv1 = (ImageView) findViewById(R.id.PointLevel_iv1);
        iv2 = (ImageView) findViewById(R.id.PointLevel_iv2);
        iv3 = (ImageView) findViewById(R.id.PointLevel_iv3);
        iv4 = (ImageView) findViewById(R.id.PointLevel_iv4);
        iv5 = (ImageView) findViewById(R.id.PointLevel_iv5);
        iv6 = (ImageView) findViewById(R.id.PointLevel_iv6);
        iv7 = (ImageView) findViewById(R.id.PointLevel_iv7);
        iv8 = (ImageView) findViewById(R.id.PointLevel_iv8);
        iv9 = (ImageView) findViewById(R.id.PointLevel_iv9);
        // Each label is the threshold number with leading spaces, followed by the shared suffix
        // string; the padding differs per label and is the only thing the language-specific sets
        // below change.
        tv1.setText("   0"+  getResources().getString(R.string.strings127));
        tv2.setText("  100"+getResources().getString(R.string.strings127));
        tv3.setText("  200"+getResources().getString(R.string.strings127));
        tv4.setText(" 500"+getResources().getString(R.string.strings127));
        tv5.setText(" 1000"+getResources().getString(R.string.strings127));
        tv6.setText("  2000"+getResources().getString(R.string.strings127));
        tv7.setText("  5000"+getResources().getString(R.string.strings127));
        tv8.setText(" 10000"+getResources().getString(R.string.strings127));
        tv9.setText("20000"+getResources().getString(R.string.strings127));

          // Language code 1 writes the same padded text as the defaults, codes 3, 4 and 5 drop
          // most of the padding, and any other code keeps the defaults.
          if (Common.languageUtils.getLanguage()==1){
              tv1.setText("   0"+  getResources().getString(R.string.strings127));
              tv2.setText("  100"+getResources().getString(R.string.strings127));
              tv3.setText("  200"+getResources().getString(R.string.strings127));
              tv4.setText(" 500"+getResources().getString(R.string.strings127));
              tv5.setText(" 1000"+getResources().getString(R.string.strings127));
              tv6.setText("  2000"+getResources().getString(R.string.strings127));
              tv7.setText("  5000"+getResources().getString(R.string.strings127));
              tv8.setText(" 10000"+getResources().getString(R.string.strings127));
              tv9.setText("20000"+getResources().getString(R.string.strings127));
        }else if (Common.languageUtils.getLanguage()==3){
            tv1.setText(" 0"+getResources().getString(R.string.strings127));
            tv2.setText("100"+getResources().getString(R.string.strings127));
            tv3.setText("200"+getResources().getString(R.string.strings127));
            tv4.setText("500"+getResources().getString(R.string.strings127));
            tv5.setText("1000"+getResources().getString(R.string.strings127));
            tv6.setText("2000"+getResources().getString(R.string.strings127));
            tv7.setText("5000"+getResources().getString(R.string.strings127));
            tv8.setText("10000"+getResources().getString(R.string.strings127));
            tv9.setText("20000"+getResources().getString(R.string.strings127));
        } else if (Common.languageUtils.getLanguage()==4){
            tv1.setText(" 0"+getResources().getString(R.string.strings127));
            tv2.setText("100"+getResources().getString(R.string.strings127));
            tv3.setText("200"+getResources().getString(R.string.strings127));
            tv4.setText("500"+getResources().getString(R.string.strings127));
            tv5.setText("1000"+getResources().getString(R.string.strings127));
            tv6.setText("2000"+getResources().getString(R.string.strings127));
            tv7.setText("5000"+getResources().getString(R.string.strings127));
            tv8.setText("10000"+getResources().getString(R.string.strings127));
            tv9.setText("20000"+getResources().getString(R.string.strings127));
        }
        else if (Common.languageUtils.getLanguage()==5){
            tv1.setText(" 0"+getResources().getString(R.string.strings127));
            tv2.setText("100"+getResources().getString(R.string.strings127));
            tv3.setText("200"+getResources().getString(R.string.strings127));
            tv4.setText("500"+getResources().getString(R.string.strings127));
            tv5.setText("1000"+getResources().getString(R.string.strings127));
            tv6.setText("2000"+getResources().getString(R.string.strings127));
            tv7.setText("5000"+getResources().getString(R.string.strings127));
            tv8.setText("10000"+getResources().getString(R.string.strings127));
            tv9.setText("20000"+getResources().getString(R.string.strings127));
        }

       // Picks the one bracket, from a threshold up to just below the next, that contains the
       // score and shows the score in that bracket's label instead of the threshold. For example
       // 350 falls in 200 to 499, so tv3 reads "   350" plus the suffix outside language 4, and
       // "350" plus the suffix in language 4.
       if (points<100){

           // Language 4 gets no padding; otherwise scores under 10 get four spaces and scores from
           // 10 to 99 get three. A negative score also takes the under-10 branch.
           if (Common.languageUtils.getLanguage()==4) { tv1.setText(points+getResources().getString(R.string.strings127));}
           else if (points<10)
               {tv1.setText("    "+points+getResources().getString(R.string.strings127));}
          else if (points<100)
               {tv1.setText("   "+points+getResources().getString(R.string.strings127));}
        }  else if (points>=100&&points<200){

           if (Common.languageUtils.getLanguage()==4){
               tv2.setText(points+getResources().getString(R.string.strings127));
           }else tv2.setText("  "+points+getResources().getString(R.string.strings127)+" ");
        } else if (points>=200&&points<500){

           if (Common.languageUtils.getLanguage()==4) tv3.setText(points+getResources().getString(R.string.strings127));
           else tv3.setText("   "+points+getResources().getString(R.string.strings127));
        } else if (points>=500&&points<1000){
            if (Common.languageUtils.getLanguage()==4)  {tv4.setText(points+getResources().getString(R.string.strings127));}
           else  {tv4.setText("  "+points+getResources().getString(R.string.strings127));}
        } else if (points>=1000&&points<2000){
           if (Common.languageUtils.getLanguage()==4) {tv5.setText(points+getResources().getString(R.string.strings127));}
           else {tv5.setText("  "+points+getResources().getString(R.string.strings127));}
        }else if (points>=2000&&points<5000){
           if (Common.languageUtils.getLanguage()==4) {tv6.setText(points+getResources().getString(R.string.strings127));}
           else {tv6.setText("  "+points+getResources().getString(R.string.strings127));}
        } else if (points>=5000&&points<10000){
           if (Common.languageUtils.getLanguage()==4) {tv7.setText(points+getResources().getString(R.string.strings127));}
            else {tv7.setText("  "+points+getResources().getString(R.string.strings127));}
        } else if (points>=10000&&points<20000){
           if (Common.languageUtils.getLanguage()==4) {tv8.setText(points+getResources().getString(R.string.strings127));}
            else {tv8.setText("  "+points+getResources().getString(R.string.strings127));}
        } else if (Common.languageUtils.getLanguage()==4) {tv9.setText(points+getResources().getString(R.string.strings127));}
            else {tv9.setText("  "+points+getResources().getString(R.string.strings127));}

       // Each icon switches to its selected image once the score reaches its threshold, so every
       // icon up to and including the current bracket lights up; 350 selects iv1 to iv3 and leaves
       // iv4 to iv9 unselected. iv1 has no else branch, so with a negative score it keeps the
       // image from the layout.
       if(points>=0){iv1.setImageDrawable(getResources().getDrawable(R.mipmap.icon_level1_selected_little));}
       if(points>=100){iv2.setImageDrawable(getResources().getDrawable(R.mipmap.icon_level2_selected_little));}
       else {iv2.setImageDrawable(getResources().getDrawable(R.mipmap.icon_level2_unselected_little));}
       if(points>=200){iv3.setImageDrawable(getResources().getDrawable(R.mipmap.icon_level3_selected_little));}
       else {iv3.setImageDrawable(getResources().getDrawable(R.mipmap.icon_level3_unselected_little));}
       if(points>=500){iv4.setImageDrawable(getResources().getDrawable(R.mipmap.icon_level4_selected_little));}
       else {iv4.setImageDrawable(getResources().getDrawable(R.mipmap.icon_level4_unselected_little));}
       if(points>=1000){iv5.setImageDrawable(getResources().getDrawable(R.mipmap.icon_level5_selected_little));}
       else {iv5.setImageDrawable(getResources().getDrawable(R.mipmap.icon_level5_unselected_little));}
        if(points>=2000){iv6.setImageDrawable(getResources().getDrawable(R.mipmap.icon_level6_selected_little));}
       else {iv6.setImageDrawable(getResources().getDrawable(R.mipmap.icon_level6_unselected_little));}
       if(points>=5000){iv7.setImageDrawable(getResources().getDrawable(R.mipmap.icon_level7_selected_little));}
       else {iv7.setImageDrawable(getResources().getDrawable(R.mipmap.icon_level7_unselected_little));}
        if(points>=10000){iv8.setImageDrawable(getResources().getDrawable(R.mipmap.icon_level8_selected_little));}
       else {iv8.setImageDrawable(getResources().getDrawable(R.mipmap.icon_level8_unselected_little));}
       if(points>=20000){iv9.setImageDrawable(getResources().getDrawable(R.mipmap.icon_level9_selected_little));}
       else {iv9.setImageDrawable(getResources().getDrawable(R.mipmap.icon_level9_unselected_little));}
    }

    @SuppressLint("SetTextI18n")
    private void setLevel(int points) {

        // Appending an empty string turns the int into its decimal text.
        tv_points.setText(points+"");
        if (points < 100) {
            // The level text is the shared prefix string followed by the level digit.
            tv_level.setText(getResources().getString(R.string.strings139)+"1");
            iv_level.setImageDrawable(getResources().getDrawable(R.mipmap.icon_level1));
        } else if (points < 200) {
            tv_level.setText(getResources().getString(R.string.strings139)+"2");
            iv_level.setImageDrawable(getResources().getDrawable(R.mipmap.icon_level2));
        } else if (points < 500) {
            tv_level.setText(getResources().getString(R.string.strings139)+"3");
            iv_level.setImageDrawable(getResources().getDrawable(R.mipmap.icon_level3));
        } else if (points < 1000) {
            tv_level.setText(getResources().getString(R.string.strings139)+"4");
            iv_level.setImageDrawable(getResources().getDrawable(R.mipmap.icon_level4));
        } else if (points < 2000) {
            tv_level.setText(getResources().getString(R.string.strings139)+"5");
            iv_level.setImageDrawable(getResources().getDrawable(R.mipmap.icon_level5));
        } else if (points < 5000) {
            tv_level.setText(getResources().getString(R.string.strings139)+"6");
            iv_level.setImageDrawable(getResources().getDrawable(R.mipmap.icon_level6));
        } else if (points < 10000) {
            tv_level.setText(getResources().getString(R.string.strings139)+"7");
            iv_level.setImageDrawable(getResources().getDrawable(R.mipmap.icon_level7));
        } else if (points < 20000) {
            tv_level.setText(getResources().getString(R.string.strings139)+"8");
            iv_level.setImageDrawable(getResources().getDrawable(R.mipmap.icon_level8));
        }else if (points>=20000) {
            tv_level.setText(getResources().getString(R.string.strings139)+"9");
            iv_level.setImageDrawable(getResources().getDrawable(R.mipmap.icon_level9));
        }


    }

    @Override
    public void onClick(View v) {
        // Compares by reference with the stored back icon and closes the screen without setting a
        // result.
        if (v ==iv_back){finish();}
    }
}
