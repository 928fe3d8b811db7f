/*
 * Logs a user in and keeps a local database list of accounts that have logged in, optionally with
 * their passwords. On start, the user name saved in shared preferences is filled in. If a stored
 * row has that name, its password is filled in and the remember box is checked. A drop-down lists
 * the stored accounts, and each one can be picked into the name field or deleted. A successful
 * login saves the user number and id, writes the account row, opens MainActivity with the returned
 * data and finishes. The register and forgot-password screens return a user name that refills the
 * name field.
 */
package cn.cd100.promotionassistant.act;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.cd100.promotionassistant.R;
import cn.cd100.promotionassistant.api.Api;
import cn.cd100.promotionassistant.api.ErrorClient;
import cn.cd100.promotionassistant.base.BaseActivity;
import cn.cd100.promotionassistant.base.DataBaseHelper;
import cn.cd100.promotionassistant.base.HttpResult;
import cn.cd100.promotionassistant.base.TheBaseAdapter;
import cn.cd100.promotionassistant.mode.LoginRequest;
import cn.cd100.promotionassistant.mode.LoginResult;
import cn.cd100.promotionassistant.tools.helps.DialogHelp;
import cn.cd100.promotionassistant.tools.helps.GsonHelp;
import cn.cd100.promotionassistant.tools.helps.SharedPrefHelp;
import cn.cd100.promotionassistant.tools.utils.LazyUtil;
import cn.cd100.promotionassistant.tools.utils.LogUtils;
import cn.cd100.promotionassistant.tools.utils.ToastUtil;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request codes that tell onActivityResult which screen returned; the two results are handled
     * the same way.
     */
    private final int INPUT_REGISTER = 100;
    private final int INPUT_FORGET = 101;
    private EditText et_userName;
    private EditText et_userPwd;
    private CheckBox cb_remember;
    private DataBaseHelper db;
    private PopupWindow popupWindow;
    /**
     * Loaded once in onCreate and used to build the drop-down. The adapter keeps its own copy, so
     * deletes must update both lists.
     */
    private ArrayList<DataBaseHelper.User> users;
    private DialogHelp.LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_login);

        initView();

        String userName = SharedPrefHelp.getUserNo(this);
        et_userName.setText(userName);

        db = new DataBaseHelper(this);
        users = db.queryUser();
        // Each stored row whose name equals the saved user name fills the password and checks the
        // box. If several rows match, the last one's password stays.
        for (DataBaseHelper.User user : users) {
            if (user.userName.equals(userName)) {
                et_userPwd.setText(user.passWord);
                cb_remember.setChecked(true);
            }
        }
        LogUtils.w("login", "users = " + users.size());
        // Created here, after the views and database, so submit can show it and the callbacks can
        // dismiss it without a null check.
        loadingDialog = new DialogHelp.LoadingDialog(this, R.style.loadingDialog);
    }

    private void initView() {
        // The user name input is looked up under R.id.et_checkCode, so the layout must give the
        // name field that id.
        et_userName = findViewById(R.id.et_checkCode);
        et_userPwd = findViewById(R.id.et_userPwd);
        cb_remember = findViewById(R.id.cb_remember);
        Button btn_login = findViewById(R.id.btn_login);
        Button btn_register = findViewById(R.id.btn_register);
        TextView btn_forget = findViewById(R.id.btn_forgetPwd);
        TextView versionName = findViewById(R.id.tv_versionName);
        View ic_drop = findViewById(R.id.ic_drop);

        versionName.setText("V " + LazyUtil.getAppVersionName(this));
        btn_login.setOnClickListener(this);
        btn_register.setOnClickListener(this);
        btn_forget.setOnClickListener(this);
        ic_drop.setOnClickListener(this);

    }

    /**
     * Builds the drop-down once from a copy of users. The window spans the full width, wraps its
     * content height and is created focusable.
     */
    private void initPopUpWindows() {
        LogUtils.w("login", "初始化popupWindows");
        View view = LayoutInflater.from(this).inflate(R.layout.pop_login_username, null, false);
        ListView listView = view.findViewById(R.id.listView);
        UserNameAdapter adapter = new UserNameAdapter(this);
        adapter.setDates(users);
        listView.setAdapter(adapter);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ic_drop:
                // The drop-down opens only when stored accounts exist. It is built on first use,
                // reused by later opens, and anchored below the name field.
                if (users != null && users.size() > 0) {
                    if (popupWindow == null) {
                        initPopUpWindows();
                    }
                    popupWindow.showAsDropDown(et_userName, 0, 0);
                    LogUtils.w("login", "启动账号选择popupWindows");
                }
                break;
            case R.id.btn_login:
                submit();
                break;
            case R.id.btn_forgetPwd:
                Intent intent = new Intent(this, ForgetPassWordActivity.class);
                // The current untrimmed name is passed so the reset screen can prefill it.
                intent.putExtra("data", et_userName.getText().toString());
                startActivityForResult(intent, INPUT_FORGET);
                break;
            case R.id.btn_register:
                Intent register = new Intent(this, RegisterActivity.class);
                startActivityForResult(register, INPUT_REGISTER);
                break;
        }
    }

    /**
     * Requires the trimmed name and password to be non-empty before it shows the dialog and sends
     * a LoginRequest as JSON.
     */
    private void submit() {
        final String userName = et_userName.getText().toString().trim();
        if (TextUtils.isEmpty(userName)) {
            Toast.makeText(this, "用户名不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        final String userPwd = et_userPwd.getText().toString().trim();
        if (TextUtils.isEmpty(userPwd)) {
            Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        LoginRequest loginRequest = new LoginRequest(userName, userPwd);
        String date = GsonHelp.toJsonStr(loginRequest);
        LogUtils.w("login", "登录 = " + userName);
        loadingDialog.show();
        Api.Login(date, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Connection failures go to ErrorClient.ReStart with the tag "Login" and true. Its
                // reStart override here only dismisses the loading dialog.
                new ErrorClient.ReStart(LoginActivity.this, "Login", true) {
                    @Override
                    public void reStart() {
                        loadingDialog.dismiss();
                    }
                }.start();
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // The body is read on the callback thread before posting, because reading it does
                // I/O.
                final String value = response.body().string();

                LogUtils.w("login", "登陆返回=" + value + "---" + response.code());

                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                        // A non-2xx status shows the timeout toast, and the body is only logged.
                        if (!response.isSuccessful()) {
                            ToastUtil.showToast("连接超时，请检查网络连接");
                        } else {
                            // The body is parsed twice: first as HttpResult for the success flag
                            // and message, then, on success, as LoginResult for the user data.
                            HttpResult httpResult = GsonHelp.toObj(value, HttpResult.class);

                            if (httpResult.isSuccess()) {
                                LoginResult loginResult = GsonHelp.toObj(value, LoginResult.class);
                                SharedPrefHelp.saveUserNo(LoginActivity.this, userName);
                                SharedPrefHelp.saveUserId(LoginActivity.this, loginResult.data.userId);

                                // An account row is written on every successful login. With the
                                // box unchecked the password is stored as an empty string, so the
                                // name still appears in the drop-down but no password is filled on
                                // the next start.
                                if (cb_remember.isChecked()) {
                                    db.insertUser(userName, userPwd);
                                } else {
                                    db.insertUser(userName, "");
                                }

                                Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                                // loginResult.data is passed whole as the "data" extra. Calling
                                // finish removes the login screen, so going back from MainActivity
                                // does not return to it.
                                intent.putExtra("data", loginResult.data);
                                startActivity(intent);
                                finish();
                            } else {
                                ToastUtil.showToast(httpResult.msg);
                            }
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are used; both screens put the user name under "data".
        if (resultCode == RESULT_OK) {

            if (requestCode == INPUT_REGISTER) {
                String userName = data.getStringExtra("data");
                et_userName.setText(userName);
            }

            if (requestCode == INPUT_FORGET) {
                String userName = data.getStringExtra("data");
                et_userName.setText(userName);
            }

        }
    }


    /**
     * Feeds the account drop-down from the datas list held by TheBaseAdapter, one row per stored
     * account.
     */
    private class UserNameAdapter extends TheBaseAdapter<DataBaseHelper.User> {

        private UserNameAdapter(Activity act) {
            super(act);
        }

        /**
         * Replaces the adapter's contents with a copy of the given list. Later changes to users
         * are not seen here unless applied to both lists, as the delete handler does.
         */
        private void setDates(ArrayList<DataBaseHelper.User> users) {
            datas.clear();
            datas.addAll(users);
            notifyDataSetChanged();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A recycled row reuses the ViewHolder stored in its tag instead of inflating the
            // layout and looking up the views again.
            if (convertView == null) {
                convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_pop_login_username, parent, false);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.BindData(position);
            return convertView;
        }

        private class ViewHolder {
            private TextView tv_userName;
            private ImageView img_del;

            private ViewHolder(View view) {
                tv_userName = view.findViewById(R.id.tv_userName);
                img_del = view.findViewById(R.id.img_del);
            }

            /**
             * The listeners capture the position given at bind time, so a tap acts on whatever
             * entry is at that index in datas.
             */
            private void BindData(final int position) {
                tv_userName.setText(datas.get(position).userName);

                tv_userName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Picking an account fills only the name field; the password field is left
                        // as it is.
                        et_userName.setText(datas.get(position).userName);
                        popupWindow.dismiss();
                    }
                });

                img_del.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The entry is removed from users, from the database, using the row id
                        // read from datas before datas changes, and from datas, so the three stay
                        // aligned. notifyDataSetChanged then rebinds the rows with their new
                        // positions.
                        users.remove(position);
                        db.deleteUser(datas.get(position).id);
                        datas.remove(position);
                        LogUtils.w("login", "delete, position = " + position);
                        notifyDataSetChanged();
                    }
                });
            }
        }
    }
}
