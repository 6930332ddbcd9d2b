/*
 * Lets the user create a member card or edit an existing member, then submits the form through
 * AssociatorModel. onCreate requests the member-level list, binds the views and wires click
 * listeners. When the launching intent carries a "user" parcelable, it also fills the form and
 * switches to edit mode. Member levels arrive through a subscription and are kept in two parallel
 * lists: labels for the spinner and User entries for their memberlevel_id, with grade holding the
 * chosen id. Portrait picking and barcode scanning run as sub-activities whose results come back
 * through onActivityResult. The Complete button validates the form, then creates or modifies the
 * member and returns the result to the caller.
 */
package com.obderen.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obderen.App;
import com.obderen.BaseActivity;
import com.obderen.Intent.MemberChangedIntent;
import com.obderen.R;
import com.obderen.bean.user.User;
import com.obderen.bean.user.UserFilter;
import com.obderen.mvp.Impl.AssociatorModelImp;
import com.obderen.mvp.model.AssociatorModel;
import com.obderen.utils.DateUtil;
import com.obderen.utils.FileUtil;
import com.obderen.utils.GalleryAndPhotoUtils;
import com.obderen.view.CircleImageView;
import com.squareup.picasso.Picasso;

import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import rx.Subscriber;

public class NewMemberActivity extends BaseActivity implements View.OnClickListener,
        DialogInterface.OnClickListener
{
    @BindView(R.id.tv_title)
    TextView mTitle;
    @BindView(R.id.et_card_input_number)
    EditText mEtNumber;
    @BindView(R.id.et_card_input_name)
    EditText mEtName;
    @BindView(R.id.rg_card_sex)
    RadioGroup mRgSex;
    @BindView(R.id.et_card_input_telephone)
    EditText mEtTelephone;
    @BindView(R.id.tv_card_input_birthday)
    TextView mTvBirthday;
    @BindView(R.id.et_card_input_address)
    EditText mEtAddress;
    @BindView(R.id.et_card_input_qq)
    EditText mEtQQ;
    @BindView(R.id.et_card_input_wechat)
    EditText mEtWechat;
    @BindView(R.id.et_card_input_mail)
    EditText mEtMail;
    @BindView(R.id.et_card_input_remarks)
    EditText mEtRemarks;
    @BindView(R.id.iv_scan_bar_code)
    ImageView mIvScan;
    @BindView(R.id.civ_member_portrait)
    CircleImageView mCivProtrait;
    @BindView(R.id.sp_grade)
    Spinner spinner;

    /**
     * Found with findViewById in initView rather than through the annotations.
     */
    private ImageButton mCancel;
    private ImageButton mComplete;

    /**
     * Built lazily, together with mDialog, on the first birthday tap and reused afterwards.
     */
    private DatePicker mDatePicker;
    private AlertDialog mDialog;

    /**
     * Full portrait URL, taken from the edited member or from an upload. While it is null, the
     * member is sent with an empty image path.
     */
    private String mHeaderImgUrl = null;
    /**
     * -1 means no birthday has been picked or parsed; the submit path sends an empty birthday
     * while mYear is not positive. mMonth is 1-based.
     */
    private int mYear = -1;
    private int mMonth = -1;
    private int mDate = -1;
    /**
     * memberlevel_id of the chosen level; it must be non-empty for the form to pass validation.
     */
    private String grade;
    private AssociatorModelImp imp;
    /**
     * Spinner labels; index i here describes the same level as index i of users, so a spinner
     * position maps to a level id.
     */
    private List<String> userLevels = new LinkedList<>();
    private List<User> users = new LinkedList<>();
    private ArrayAdapter<String> adapter;
    /**
     * Member being edited; a non-null value switches Complete from create to modify.
     */
    private User mUser;

    /**
     * Starts this screen in edit mode; the caller reads the edited member back in onActivityResult
     * with getUserFromResult.
     */
    public static final void startActivityForModifyUser(@NonNull Activity act, @NonNull User user, int requestCode)
    {
        Intent intent = new Intent(act, NewMemberActivity.class);
        intent.putExtra("user", user);
        act.startActivityForResult(intent, requestCode);
    }

    public static final User getUserFromResult(int resultCode, Intent data)
    {
        // Yields the "user" extra only for RESULT_OK with non-null data, and null otherwise.
        return RESULT_OK == resultCode && data != null ?
                (User) data.getExtras().getParcelable("user") : null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_member);
        if(imp == null)
            imp = new AssociatorModelImp();
        // initView must run before initEvents and initData, since both touch the bound views.
        getMemeberFilters();
        initView();
        initEvents();
        initData(getIntent());
    }

    private void initData(Intent intent)
    {
        if(intent != null && intent.getExtras() != null)
        {
            // A parcelable "user" extra means edit mode; without one the screen stays in create
            // mode with its default title.
            mUser = intent.getExtras().getParcelable("user");
            if(mUser != null)
            {
                mTitle.setText("修改会员");
                setData(mUser);
            }
        }
    }

    private void setData(User user)
    {
        if (user != null)
        {
            // The card number and name fields are overwritten only when the value is present; the
            // other text fields are set even when it is null.
            if (user.sv_mr_cardno != null) mEtNumber.setText(user.sv_mr_cardno);
            if (user.sv_mr_name != null) mEtName.setText(user.sv_mr_name);
            if (user.sv_ml_name != null)
            {
                grade = user.memberlevel_id;
                // If the member's level name is not among the labels yet, a pair is appended so
                // the spinner can show it; otherwise its position is selected directly.
                if(!userLevels.contains(user.sv_ml_name))
                {
                    userLevels.add(user.sv_ml_name);
                    users.add(user);
                    if(adapter != null)
                        adapter.notifyDataSetChanged();
                }
                else
                {
                    int indexOf = userLevels.indexOf(user.sv_ml_name);
                    spinner.setSelection(indexOf);
                }
            }
            mEtTelephone.setText(user.sv_mr_mobile);
            mEtAddress.setText(user.sv_mr_address);
            mEtQQ.setText(user.sv_mr_qq);
            mEtWechat.setText(user.sv_mr_wechat);
            mEtMail.setText(user.sv_mr_email);
            mEtRemarks.setText(user.sv_mr_remark);

            // A missing sex value is treated as "保密", which, like any value other than the two
            // matched below, checks the unknown button.
            String sex = user.sv_mr_nick != null ? user.sv_mr_nick.trim() : "保密";
            int checkSexId = R.id.rbtn_card_unknown;
            if (sex.equals("男"))
            {
                checkSexId = R.id.rbtn_card_male;
            }
            else if (sex.equals("女"))
            {
                checkSexId = R.id.rbtn_card_female;
            }
            mRgSex.check(checkSexId);

            if (user.sv_mr_birthday != null)
            {
                try
                {
                    // The stored birthday is normalised to a UTC string and parsed; any exception
                    // is caught and leaves the birthday unset.
                    String utc = DateUtil.convertAbnormalUTCToNormalUTC(user.sv_mr_birthday);
                    Date date = DateUtil.convertUTCToDate(utc);
                    Calendar calendar = Calendar.getInstance();
                    if (date != null)
                    {
                        calendar.setTime(date);
                        mYear = calendar.get(Calendar.YEAR);
                        // Calendar months are 0-based, so 1 is added. For example, 7 March 1990
                        // gives mYear 1990, mMonth 3 and mDate 7, shown as "1990- 3- 7" because
                        // %2d pads with a space.
                        mMonth = calendar.get(Calendar.MONTH) + 1;
                        mDate = calendar.get(Calendar.DATE);
                        mTvBirthday.setText(String.format("%4d-%2d-%2d", mYear, mMonth, mDate));
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            // The URL is kept even when the stored image is empty. The portrait is loaded only
            // when there is an image path, with the default avatar as placeholder and error image.
            mHeaderImgUrl = FileUtil.getImage2Url(user.sv_mr_headimg);
            if (!TextUtils.isEmpty(user.sv_mr_headimg))
                Picasso.with(this)
                        .load(FileUtil.getImage2Url(mHeaderImgUrl))
                        .placeholder(R.mipmap.ic_huiyuantouxiang)
                        .error(R.mipmap.ic_huiyuantouxiang)
                        .into(mCivProtrait);
        }
    }

    private void initEvents()
    {
        mIvScan.setOnClickListener(this);
        // mCancel and mComplete are found in initView, so this must run after it.
        mCancel.setOnClickListener(this);
        mComplete.setOnClickListener(this);
        mTvBirthday.setOnClickListener(this);
        mCivProtrait.setOnClickListener(this);
        // Tapping any of these text fields clears its current content.
        mEtName.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                mEtName.setText("");
            }
        });
        mEtTelephone.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                mEtTelephone.setText("");
            }
        });
        mEtAddress.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                mEtAddress.setText("");
            }
        });
        mEtQQ.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                mEtQQ.setText("");
            }
        });
        mEtWechat.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                mEtWechat.setText("");
            }
        });
        mEtMail.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                mEtMail.setText("");
            }
        });
        mEtRemarks.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                mEtRemarks.setText("");
            }
        });
    }

    private void initView()
    {
        mCancel = (ImageButton) findViewById(R.id.iv_cancel);
        mComplete = (ImageButton) findViewById(R.id.iv_complete);
        ButterKnife.bind(this, this);

    }

    private void getMemeberFilters()
    {
        // onError is empty, so a failed request leaves the spinner without level entries and grade
        // unchanged.
        getCompositeSubscription().add(imp.getFilters().subscribe(new Subscriber<UserFilter>()
        {
            @Override
            public void onCompleted()
            {

            }

            @Override
            public void onError(Throwable e)
            {

            }

            @Override
            public void onNext(UserFilter filter)
            {
                if(filter != null)
                {
                    // Each User in the filter's level list stands for one member level, carrying
                    // its id, name and discount.
                    List<User> userLevel = filter.getUserLevel;
                    setUserLevelArr(userLevel);
                }

            }
        }));
    }

    private void setUserLevelArr(List<User> userLevel)
    {
        // Builds one label per level. Suppose setData has already put the edited member's pair at
        // the head of both lists, and that level id appears in the incoming list. Then the head
        // pair is removed before the labels are appended, which keeps the two lists aligned.
        for (int i = 0; i < userLevel.size(); i++)
        {
            if(users.size() > 0)
            {
                if (users.get(0).memberlevel_id.equals(userLevel.get(i).memberlevel_id))
                {
                    //即使个人信息和会员等级里有重复的情况，也让它只显示 会员等级 中的信息。
                    users.remove(0);
                    userLevels.remove(0);
                }
            }
            // The label is the name followed by the discount in brackets; for example, name "Gold"
            // with discount 9.5 becomes "Gold(9.5折)".
            userLevels.add(userLevel.get(i).sv_ml_name + "(" + userLevel.get(i).sv_ml_commondiscount + "折)");
        }
        // Levels are appended to users only after the loop, so the head checks above only ever see
        // entries that existed before this call.
        users.addAll(userLevel);
        if (userLevels.size() != 0)
        {

            // The adapter wraps userLevels itself, so later changes to that list only need
            // notifyDataSetChanged.
            if (adapter == null)
            {
                adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, userLevels);
                adapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                spinner.setAdapter(adapter);
            }
            else
                adapter.notifyDataSetChanged();

            // grade holds the member's memberlevel_id; users runs parallel to the labels.
            for (int i = 0; i < users.size(); i++) if (users.get(i).memberlevel_id.equals(grade)) spinner.setSelection(i);

            // Keeps grade in step with the spinner; the position indexes users because users
            // parallels the labels.
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
            {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
                {
                        grade = "" + users.get(position).memberlevel_id;
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent)
                {

                }
            });
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // 272 is the request code used when opening the gallery for the portrait, and 288 the one
        // used for barcode scanning.
        if (272 == requestCode)
        {
            String filePath = GalleryAndPhotoUtils.getBmpPathFromContent(this, data);
            if (TextUtils.isEmpty(filePath))
            {
                App.showLongToast("图片路径不存在,无法上传");
            }
            else
            {
                // The picked file goes to FileUtil.compressWithUploadImage. Each emitted string
                // replaces mHeaderImgUrl and is loaded into the portrait, and errors are shown as
                // a toast.
                FileUtil.compressWithUploadImage(filePath, 70, 1024).subscribe(new Subscriber<String>()
                {
                    @Override
                    public void onCompleted()
                    {

                    }

                    @Override
                    public void onError(Throwable e)
                    {
                        App.showLongToast(e.getMessage());
                    }

                    @Override
                    public void onNext(String imgUrl)
                    {
                        mHeaderImgUrl = imgUrl;
                        Picasso.with(NewMemberActivity.this).load(imgUrl).into(mCivProtrait);
                    }
                });
            }
        }
        else if (288 == requestCode)
        {
            // An empty barcode shows a failure toast and leaves the card number unchanged.
            String barcode = QrCodeActivity.getBarcodeForResult(resultCode, data);
            if (!TextUtils.isEmpty(barcode))
            {
                mEtNumber.setText(barcode);
            }
            else
            {
                App.showLongToast(R.string.result_msg_scan_barcode_fail);
            }
        }

    }


    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.iv_scan_bar_code:
                QrCodeActivity.startActivityForBarcode(this, 288);
                break;
            case R.id.iv_cancel:
                finish();
                break;
            case R.id.iv_complete:
                if (isNecessaryInfoCompleted())
                {
                    String cardNumber = mEtNumber.getText().toString();
                    String name = mEtName.getText().toString();
                    String phoneNumber = mEtTelephone.getText().toString();
                    // An unset birthday (mYear still -1) is sent as an empty string rather than
                    // the label's text; empty optional fields are likewise sent as "".
                    String birthday = mYear <= 0 ? "" : mTvBirthday.getText().toString();
                    String address = TextUtils.isEmpty(mEtAddress.getText()) ? "" : mEtAddress.getText().toString();
                    String qqStr = TextUtils.isEmpty(mEtQQ.getText()) ? "" : mEtQQ.getText().toString();
                    String wechatStr = TextUtils.isEmpty(mEtWechat.getText()) ? "" : mEtWechat.getText().toString();
                    String mailStr = TextUtils.isEmpty(mEtMail.getText()) ? "" : mEtMail.getText().toString();
                    String remarkStr = TextUtils.isEmpty(mEtRemarks.getText()) ? "" : mEtRemarks.getText().toString();
                    // mUser decides the path: null creates a member, while non-null modifies the
                    // one passed in.
                    if(mUser == null)
                        requestNewUser(cardNumber, name,
                                phoneNumber, grade, birthday,
                                address, qqStr, wechatStr, mailStr, remarkStr);
                    else
                        requestModifyUser(cardNumber, name,
                                phoneNumber, grade, birthday,
                                address, qqStr, wechatStr, mailStr, remarkStr);
                }
                else
                {
                    // The checks run in form order and report only the first empty field. If all
                    // three are filled, validation failed on an empty grade, so the generic
                    // message is shown.
                    if(mEtNumber.getText().toString().equals(""))
                        App.showShortToast("请输入卡号或扫码！");
                    else if(mEtName.getText().toString().equals(""))
                        App.showShortToast("请输入名称！");
                    else if(mEtTelephone.getText().toString().equals(""))
                        App.showShortToast("请输入电话号码！");
                    else{
                        App.showLongToast(R.string.error_msg_new_member_uncompleted_msg);
                    }
                }
                break;
            case R.id.civ_member_portrait:
                // Request code 272 routes the picked image back to the upload branch in
                // onActivityResult.
                GalleryAndPhotoUtils.openGallery(this, "请选择", 272);
                break;
            case R.id.tv_card_input_birthday:
                // The picker dialog is built once; later taps show it again, keeping the last
                // picked date in the picker.
                if (mDialog == null)
                {
                    mDatePicker = new DatePicker(this);
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setPositiveButton(R.string.card_input_dialog_confirm, this);
                    builder.setNegativeButton(R.string.card_input_dialog_cancel, this);
                    builder.setView(mDatePicker);
                    mDialog = builder.create();
                }
                mDialog.show();
                break;
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        switch (which)
        {
            // Only the positive button copies the date, adding 1 to the picker's 0-based month
            // before formatting. Either button then dismisses the dialog.
            case DialogInterface.BUTTON_POSITIVE:
                mYear = mDatePicker.getYear();
                mMonth = mDatePicker.getMonth() + 1;
                mDate = mDatePicker.getDayOfMonth();
                mTvBirthday.setText(String.format("%4d-%2d-%2d", mYear, mMonth, mDate));
                break;
        }
        dialog.dismiss();
    }

    private void requestModifyUser(String cardNumber, String name, String phoneNumber,
                                   String grade, String birthday, String address,
                                   String qq, String wechat, String mail, String remark)
    {
        final String FILTER = "api.example";
        if(mUser == null) return;

        // The edited member is updated in place with the form values, so the same object goes to
        // the model and back to the caller.
        mUser.sv_mr_cardno = cardNumber;
        mUser.sv_mr_name = name;
        mUser.sv_mr_mobile = phoneNumber;
        mUser.memberlevel_id = grade;
        mUser.sv_mr_birthday = birthday;
        mUser.sv_mr_address = address;
        mUser.sv_mr_qq = qq;
        mUser.sv_mr_wechat = wechat;
        mUser.sv_mr_email = mail;
        mUser.sv_mr_nick = getSelectedSex();
        mUser.sv_mr_remark = remark;
        // The stored image path is the part of the URL after the FILTER marker. For example, a URL
        // with the marker followed by "/img/a.png" stores "/img/a.png".
        mUser.sv_mr_headimg = mHeaderImgUrl == null ?
                "" : mHeaderImgUrl.substring(mHeaderImgUrl.indexOf(FILTER) + FILTER.length());

        AssociatorModel userApi = new AssociatorModelImp();
        // On success, the updated member goes back as the activity result (keys "user_id" and
        // "user", the latter read by getUserFromResult). It is also sent as a MemberChangedIntent
        // broadcast before the screen closes.
        userApi.modifyAssociator(mUser)
                .subscribe(new Subscriber<Boolean>()
                {
                    @Override
                    public void onCompleted()
                    {
                    }

                    @Override
                    public void onError(Throwable e)
                    {
                        String errMsg = e.getMessage();
                        // Falls back to a fixed message when the exception carries none.
                        App.showLongToast(errMsg == null ? "修改信息失败" : errMsg);
                    }

                    @Override
                    public void onNext(Boolean b)
                    {
                        App.showLongToast("修改信息成功");
                        Intent intent = new Intent();
                        intent.putExtra("user_id", mUser.member_id);
                        intent.putExtra("user", mUser);
                        setResult(Activity.RESULT_OK, intent);
                        sendBroadcast(new MemberChangedIntent(mUser));
                        finish();
                    }
                });

    }

    private void requestNewUser(String number, String name, String phoneNumber,
                                String grade, String birthday, String address,
                                String qq, String wechat, String mail, String remark)
    {
        final String FILTER = "api.example";
        // User.newUser takes the required fields; the optional ones and sex are set afterwards.
        // The image path is shortened the same way as in requestModifyUser.
        User newUser = User.newUser(number, name, phoneNumber, grade, birthday);
        newUser.sv_mr_address = address;
        newUser.sv_mr_qq = qq;
        newUser.sv_mr_wechat = wechat;
        newUser.sv_mr_email = mail;
        newUser.sv_mr_remark = remark;
        newUser.sv_mr_nick = getSelectedSex();
        newUser.sv_mr_headimg = mHeaderImgUrl == null ?
                "" : mHeaderImgUrl.substring(mHeaderImgUrl.indexOf(FILTER) + FILTER.length());
        AssociatorModel userApi = new AssociatorModelImp();
        userApi.addAssociator(newUser).subscribe(new Subscriber<User>()
        {
            @Override
            public void onCompleted()
            {

            }

            @Override
            public void onError(Throwable e)
            {
                String resultMsg = App.get().getString(R.string.result_msg_new_member_submit_fail);
                // The failure string resource is a format pattern that receives the exception
                // message.
                App.showShortToast(String.format(resultMsg, e.getMessage()));
            }

            @Override
            public void onNext(User user)
            {
                App.showShortToast(R.string.result_msg_new_member_submit_success);
                // The result reuses the launching intent with an "isNew" flag added, rather than a
                // fresh intent.
                Intent intent = getIntent();
                intent.putExtra("isNew", true);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

    }

    // 必须包含编号、姓名、等级、电话
    private boolean isNecessaryInfoCompleted()
    {
        CharSequence number = mEtNumber.getText();
        CharSequence name = mEtName.getText();
        CharSequence phoneNumber = mEtTelephone.getText();
        // TextUtils.isEmpty fails null or zero-length values, but a field holding only spaces
        // passes.
        return !TextUtils.isEmpty(number) && !TextUtils.isEmpty(name)
                && !TextUtils.isEmpty(grade) && !TextUtils.isEmpty(phoneNumber);
    }

    private String getSelectedSex()
    {
        int strId;
        // With no button checked, the default branch yields the unknown string, the same as the
        // unknown button.
        switch (mRgSex.getCheckedRadioButtonId())
        {
            case R.id.rbtn_card_female:
                strId = R.string.women;
                break;
            case R.id.rbtn_card_male:
                strId = R.string.man;
                break;
            default:
                strId = R.string.unknown;
                break;
        }

        return App.get().getResources().getString(strId);
    }

}
