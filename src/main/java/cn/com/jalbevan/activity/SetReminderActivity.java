/*
 * Lets the user set, replace or delete a boarding or alighting reminder for one stop of a bus
 * line, using the stop data passed in the "reminder" extra. changeBtuStatus reads the local
 * reminder table into upBtnStatus and downBtnStatus, and those flags then steer the dialogs,
 * saveReminder and delete. Boarding reminders (message type 4) go to the server from worker
 * threads, and their results come back to the main thread through UIThread or MyHandler. Alighting
 * reminders (type 2) are saved only locally and start the DownSchedule service after their
 * coordinates are stored. Saving over an existing reminder first deletes it and then adds it again
 * with the current selections.
 */
package cn.com.jalbevan.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.jalbevan.R;
import cn.com.jalbevan.base.BaseAppCompatActivity;
import cn.com.jalbevan.callBack.BusStopCallback;
import cn.com.jalbevan.common.LoadingDialog;
import cn.com.jalbevan.dao.helper.BusStopDao;
import cn.com.jalbevan.dao.helper.ReminderDao;
import cn.com.jalbevan.handler.BusStopHandler;
import cn.com.jalbevan.model.ReminderEntity;
import cn.com.jalbevan.model.StopEntity;
import cn.com.jalbevan.network.MinaService;
import cn.com.jalbevan.service.DownSchedule;
import cn.com.jalbevan.utils.AppUtil;
import cn.com.jalbevan.utils.ConnectionDetector;
import cn.com.jalbevan.utils.DoubleClickUtil;
import cn.com.jalbevan.utils.LogUtils;
import cn.com.jalbevan.utils.PreferencesUtils;
import cn.com.jalbevan.utils.TimeUtils;
import cn.com.jalbevan.utils.ToastUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

/**
 * 设置提醒界面
 */
public class SetReminderActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private Context context;

    /**
     * Stop details from the launching intent, read by the keys lineNO, upDown, stopName,
     * stopSerial, lineName, endStop and nextStop; the numeric ones are parsed again with
     * Integer.parseInt on every use.
     */
    private HashMap<String, String> data;

    private ReminderDao reminderDao = new ReminderDao();

    private Button save, delete;

    /**
     * 0 means a boarding reminder and addRemender treats any other value as alighting; initView
     * sets it from the stored reminder and showTypeDialog sets it to the chosen row index.
     */
    private int remindType;

    private TextView type, stopNum, reminderLineName, reminderStopName, reminderNextStop;

    /**
     * Dialog rows: a position in alarm_str plus one becomes stopNumber, and a position in
     * alarm_type becomes remindType.
     */
    private String[] alarm_str, alarm_type;

    private RelativeLayout reminderStopNum, reminderType;

    private Intent mIntent;

    /**
     * True when the local table holds a boarding reminder for this line, direction and stop name;
     * only changeBtuStatus refreshes it.
     */
    private boolean upBtnStatus;

    /**
     * Same as upBtnStatus, but for alighting reminders.
     */
    private boolean downBtnStatus;

    /**
     * How many stops ahead to remind, from 1 to 3; row 0 of the count dialog gives 1, and this
     * value is what gets saved.
     */
    private int stopNumber = 1;

    /**
     * Created together with the activity on the main thread, so runnables that worker threads post
     * here run on the main thread.
     */
    private Handler handler = new Handler();

    /**
     * Receives what 1 (boarding reminder deleted on the server, now add the new one) and what 3
     * (deletion held back because an alighting reminder exists) from the thread in
     * cancelUpReminder.
     */
    private MyHandler cancleRemenderHandler = new MyHandler(this);

    private BusStopDao busStopDao = new BusStopDao();

    private BusStopHandler busStopHandler = new BusStopHandler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        alarm_str = getResources().getStringArray(R.array.alarm_str);
        alarm_type = getResources().getStringArray(R.array.alarm_type);
        // 去除window背景色，去除过度绘制
        getWindow().setBackgroundDrawable(null);
        mIntent = getIntent();
        // 获取标签序列化的数据，包括当前路线的名称
        data = (HashMap<String, String>)mIntent.getSerializableExtra("reminder");
        LogUtils.e("data", data.toString());
        getBusStop();
        initTitle();
        initView();
    }
    
    /**
     * Requests the stops from the network with city, line and direction only when none are stored
     * locally for this line and direction; addDownRemeder later reads this stored list to find the
     * alighting coordinates.
     */
    private void getBusStop(){
        int lineNo = Integer.valueOf(data.get("lineNO")); 
        int upDown = Integer.valueOf(data.get("upDown")); 
        List<StopEntity> busStopList = busStopDao.getBusStop(lineNo,upDown);
        if(busStopList.isEmpty()){
            busStopHandler.getBusStopInfo(SetReminderActivity.this, new BusStopCallback(lineNo,upDown), new int[]{AppUtil.getPreCityNo(),lineNo,upDown});
        }
    }
    private void initTitle() {
        setToolBarTitle(getString(R.string.setting_remind));
    }

    /**
     * 初始化控件及界面的数据
     * 
     */
    public void initView() {
        context = this;
        stopNum = (TextView)findViewById(R.id.stop_num);
        type = (TextView)findViewById(R.id.type);
        reminderStopNum = (RelativeLayout)findViewById(R.id.reminder_stop_num);
        reminderType = (RelativeLayout)findViewById(R.id.reminder_type);
        save = (Button)findViewById(R.id.save);
        delete = (Button)findViewById(R.id.delete);
        // 初始化 路线名称
        reminderLineName = (TextView)findViewById(R.id.reminder_line_name);
        // 初始化 当前站名称
        reminderStopName = (TextView)findViewById(R.id.reminder_stop_name);
        // 初始化 下一站名称
        reminderNextStop = (TextView)findViewById(R.id.reminder_next_stop);
        reminderLineName.setText(data.get("lineName"));
        reminderStopName.setText(data.get("stopName"));
        // 拼接终点站名称
        reminderNextStop.setText(getResources().getString(R.string.bound_to) + data.get("endStop"));
        reminderStopNum.setOnClickListener(this);
        reminderType.setOnClickListener(this);
        save.setOnClickListener(this);
        delete.setOnClickListener(this);
        // 查询数据库更新提醒状态 (传递到了upBtnStatus,downBtnStatus)
        changeBtuStatus(0, true);
        // 如果upBtnStatus . downBtnStatus都为假的话 设置删除按钮不可见
        if (!upBtnStatus && !downBtnStatus) {
            delete.setVisibility(View.GONE);
        } else {
            delete.setVisibility(View.VISIBLE);
        }
        if (upBtnStatus) {
            int upRemnder = isHaveUpRrmender();
            // A stored count of 1 shows bus_coming and 2 shows fore_one_stap; any other value
            // shows fore_two_stap and sets stopNumber to 3.
            if (upRemnder == 1) {
                stopNum.setText(R.string.bus_coming);
                stopNumber = 1;
            } else if (upRemnder == 2) {
                stopNum.setText(R.string.fore_one_stap);
                stopNumber = 2;
            } else {
                stopNum.setText(R.string.fore_two_stap);
                stopNumber = 3;
            }
            type.setText(R.string.reminders_text_up);
            remindType = 0;
        }
        // Both blocks can run; when both reminders exist, this alighting block runs last, so its
        // count and remindType 1 stay on screen.
        if (downBtnStatus) {
            int downRemnder = isHaveDownRemender();
            if (downRemnder == 1) {
                stopNum.setText(R.string.bus_coming);
                stopNumber = 1;
            } else if (downRemnder == 2) {
                stopNum.setText(R.string.fore_one_stap);
                stopNumber = 2;
            } else {
                stopNum.setText(R.string.fore_two_stap);
                stopNumber = 3;
            }
            type.setText(R.string.reminders_text_down);
            remindType = 1;
        }
    }

    /**
     * 获取上车提醒的提醒站数
     * 
     * @return stopNum
     */
    public int isHaveUpRrmender() {
        // 去数据库获取上车提醒
        ReminderEntity ture = reminderDao.getUpReminder(Integer.parseInt(data.get("lineNO")),
                Integer.parseInt(data.get("upDown")), data.get("stopName"));
        // Only called under upBtnStatus, so a matching boarding reminder row is expected here.
        return ture.getStopNum();
    }

    /**
     * 获取下车提醒的提醒站数
     * 
     * @return stopNum
     */
    public int isHaveDownRemender() {
        ReminderEntity ture = reminderDao.getDownReminder(Integer.parseInt(data.get("lineNO")),
                Integer.parseInt(data.get("upDown")), data.get("stopName"));
        // Only called under downBtnStatus, so a matching alighting reminder row is expected here.
        return ture.getStopNum();
    }

    /**
     * 选择提醒站数
     * 
     */
    private void showNumDialog() {
        // Preselects the row of the stored count: a stored 2 gives index 1. With both reminders
        // the alighting value wins, and with none row 0 is marked.
        int index = 0;
        if (upBtnStatus) {
            index = isHaveUpRrmender() - 1;
        }
        if (downBtnStatus) {
            index = isHaveDownRemender() - 1;
        }
        // 构造一个对话框选择，用来提醒用户选择在第几站提醒
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.select_remind_stap_num);
        // 将 内容显示到对话框
        builder.setSingleChoiceItems(alarm_str, index, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A second tap soon after the first is ignored, which leaves the dialog open and
                // the selection unchanged.
                if (DoubleClickUtil.isFastDoubleClick()) {
                    return;
                }
                if (dialog != null) {
                    dialog.dismiss();
                }
                stopNum.setText(alarm_str[which]);
                // Row 0 maps to 1 stop and row 2 to 3 stops; nothing is stored until save is
                // pressed.
                stopNumber = which + 1;
            }
        });
        builder.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        // 创建出来，并显示
        Dialog createDialog = builder.create();
        createDialog.show();
        // Tapping outside dismisses the dialog without changing the selection.
        createDialog.setCanceledOnTouchOutside(true);
    }

    /**
     * 选择提醒站是上车还是下车
     */
    private void showTypeDialog() {
        // Row 1 is preselected when an alighting reminder exists, and row 0 otherwise.
        int index = 0;
        if (downBtnStatus) {
            index = 1;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.select_remind_stap_type);
        builder.setSingleChoiceItems(alarm_type, index, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (DoubleClickUtil.isFastDoubleClick()) {
                    return;
                }
                if (dialog != null) {
                    dialog.dismiss();
                }
                type.setText(alarm_type[which]);
                // The row index becomes the type: 0 is boarding, and addRemender treats any other
                // value as alighting.
                remindType = which;
            }
        });
        builder.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        AlertDialog createDialog = builder.create();
        createDialog.show();
        createDialog.setCanceledOnTouchOutside(true);
    }

    /**
     * 取消上车提醒
     * 
     * @param isClose
     *            是否为删除操作（删除后关闭界面）
     */
    public void cancelUpReminder(final boolean isClose) {
        // The lookup and the server call run off the main thread; results reach the screen only
        // through cancleRemenderHandler or through a UIThread posted on handler.
        new Thread() {
            @Override
            public void run() {
                // 删除提醒
                ReminderEntity upReminder = reminderDao.getUpReminder(Integer.parseInt(data.get("lineNO")),
                        Integer.parseInt(data.get("upDown")), data.get("stopName"));
                if (upReminder != null) {
                    // 获取 下车提醒的数量
                    int count = reminderDao.getReminderCountByType(2);
                    // The server deletion is sent only while no alighting reminder (type 2) is
                    // stored; otherwise message 3 is sent and the boarding reminder stays.
                    if (count < 1) {
                        // 通知服务器删除上车提醒
                        boolean deleted = new MinaService().deleteReminder(upReminder);
                        // When replacing, a successful delete leads to addRemender(true) on the
                        // main thread; a failed one ends the flow with no further step.
                        if (!isClose && deleted) {
                            Message msg = new Message();
                            msg.what = 1;
                            cancleRemenderHandler.sendMessage(msg);
                        }
                        if (isClose) {
                            // For a plain delete UIThread shows the outcome, and the screen closes
                            // only if the server confirmed the deletion.
                            UIThread uit = new UIThread();
                            uit.setResult(deleted);
                            uit.setReminder(upReminder);
                            handler.post(uit);
                            if (deleted) {
                                finish();
                            }
                        }
                    } else {
                        // 已存在下车提醒，交由handler提示
                        Message msg = new Message();
                        msg.what = 3;
                        cancleRemenderHandler.sendMessage(msg);
                    }
                }
            }
        }.start();
    }

    /**
     * 取消下车提醒
     * 
     * @param isClose
     *            是否为删除操作（删除后关闭界面）
     */
    public void cancelDownReminder(boolean isClose) {
        // Runs on the calling thread and removes the alighting reminder from the local table only,
        // with no server call.
        ReminderEntity entity = reminderDao.getDownReminder(Integer.parseInt(data.get("lineNO")),
                Integer.parseInt(data.get("upDown")), data.get("stopName"));
        if (entity != null) {
            reminderDao.deleteReminder(entity);
            if (isClose) {
                // Reading the status again with type 2 now finds no alighting reminder, so the
                // remind_down_fail toast shows before the screen closes.
                changeBtuStatus(entity.getMessageType(), true);
                finish();
            }
            // 停止下车提醒服务
            Intent intent = new Intent(this, DownSchedule.class);
            // The alighting check service is stopped in both the delete case and the replace case.
            stopService(intent);
            if (!isClose) {
                // 替换提醒时重新添加提醒
                addRemender(true);
            }
        }
    }

    /**
     * 添加上车提醒
     * 
     * @param reminderEntity
     *            提醒数据
     * @param isClose
     *            完成后是否关闭界面
     */
    private void addUpReminder(final ReminderEntity reminderEntity, final boolean isClose) {
        // 弹出提示框
        LoadingDialog.show(this);
        // The loading dialog opened above is closed when the result is posted back, by
        // changeBtuStatus or by the failure branch in UIThread, or else by onPause.
        new Thread() {
            @Override
            public void run() {
                // addReminder returns the server's answer synchronously, which is why it runs on
                // this worker thread.
                boolean isSuccess = new MinaService().addReminder(reminderEntity);
                UIThread uit = new UIThread();
                uit.setResult(isSuccess);
                uit.setReminder(reminderEntity);
                handler.post(uit);
                // With isClose, the screen closes only when the server add succeeded.
                if (isClose && isSuccess) {
                    finish();
                }
            }
        }.start();
    }

    @Override
    public void onClick(View v) {
        // Each clickable view id maps to one action; taps on any other view are ignored.
        switch (v.getId()) {
            case R.id.reminder_stop_num:
                showNumDialog();
                break;
            case R.id.reminder_type:
                showTypeDialog();
                break;
            case R.id.save: // 保存
                saveReminder();
                break;
            case R.id.delete: // 删除
                delete();
                break;
            default:
                break;
        }
    }

    /**
     * 删除
     * 
     */
    public void delete() {
        // Without a connection nothing is removed, not even the alighting reminder that exists
        // only locally.
        if (ConnectionDetector.isConnection(SetReminderActivity.this)) {
            // With both reminders present both cancellations start: the boarding one on its own
            // thread, and the alighting one on the main thread, which also closes the screen.
            if (upBtnStatus || downBtnStatus) {
                if (upBtnStatus) {
                    cancelUpReminder(true);
                }
                if (downBtnStatus) {
                    cancelDownReminder(true);
                }
            }
        } else {
            ToastUtils.show(this, R.string.reminders_delete_errtoast);
        }
    }

    /**
     * 保存
     * 
     */
    public void saveReminder() {
        // Taps repeated within the double-click window are dropped, so a second save cannot start.
        if (DoubleClickUtil.isFastDoubleClick()) {
            return;
        }
        if (ConnectionDetector.isConnection(SetReminderActivity.this)) {
            // When no reminder exists the new one is added directly; otherwise the existing one is
            // deleted first and the add is started from the cancel path.
            if (!upBtnStatus && !downBtnStatus) {
                addRemender(true);
            } else {
                LogUtils.e("upBtnStatus", String.valueOf(upBtnStatus));
                LogUtils.e("downBtnStatus", String.valueOf(downBtnStatus));

                // The alighting reminder is handled first; cancelDownReminder(false) deletes it
                // and then calls addRemender itself.
                if (downBtnStatus) {
                    cancelDownReminder(false);
                }

                if (upBtnStatus) {
                    // The boarding replacement goes on asynchronously through message 1 once the
                    // server delete succeeds.
                    cancelUpReminder(false);
                }
            }
        } else {
            ToastUtils.show(this, R.string.no_network);
        }
    }

    /**
     * 添加提醒
     * 
     * @param isUpdate
     *            上车提醒完成后是否关闭界面
     */
    public void addRemender(boolean isUpdate) {
        /*
         * 上车提醒：上车提醒总数<3，且同路上车提醒<2 时才能添加
         * 下车提醒：最多只能有1个
         */
        if (remindType == 0) {
            // Counts come from the local table. With 2 boarding reminders in total, 1 of them on
            // this line, a new one is allowed. With 3 in total, or 2 on this line, a toast is
            // shown instead.
            if (reminderDao.getReminderCountByType(4) >= 3) {
                ToastUtils.show(this, R.string.remind_up_more_than_three);
            } else if (reminderDao.getReminderCountByTypeAndLineName(4, data.get("lineName")) >= 2) {
                ToastUtils.show(this, R.string.remind_up_line_more_than_two);
            } else {
                addUPReminder(isUpdate);
            }
        } else {
            // Only one alighting reminder may exist; when replacing, cancelDownReminder has
            // already deleted the old one before this check.
            if (reminderDao.getReminderCountByType(2) >= 1) {
                ToastUtils.show(this, R.string.remind_down_more_than_one);
            } else {
                addDownRemeder();
                // The screen closes after the attempt, even when addDownRemeder returned early
                // with its failure toast.
                finish();
            }
        }
    }

    /**
     * 添加上车提醒
     * 
     * @param isClose
     *            完成后是否关闭界面
     */
    public void addUPReminder(boolean isClose) {
        // Builds the boarding reminder from the intent data and the chosen stop count, with flag 1
        // and message type 4.
        ReminderEntity reminderEntity = new ReminderEntity();
        // 设置城市编号
        reminderEntity.setCityNo(AppUtil.getPreCityNo());
        reminderEntity.setLineNo(Integer.parseInt(data.get("lineNO")));
        reminderEntity.setLineName(data.get("lineName"));
        reminderEntity.setUpDown(Integer.parseInt(data.get("upDown")));
        reminderEntity.setStopName(data.get("stopName"));
        reminderEntity.setStopSerial(Integer.parseInt(data.get("stopSerial")));
        reminderEntity.setStopNum(stopNumber);
        reminderEntity.setFlag(1);
        reminderEntity.setUpdateTime(TimeUtils.getCurrentTimeInString());
        reminderEntity.setEndStop(data.get("endStop"));
        LogUtils.e("00000上车提醒", reminderEntity.toString());
        reminderEntity.setMessageType(4);
        // This method only builds the entity; sending it to the server and closing the screen
        // happen in addUpReminder.
        addUpReminder(reminderEntity, isClose);
    }

    /**
     * 添加下车提醒
     */
    public void addDownRemeder() {
        LogUtils.e("=======0000========", "下车提醒");
        // Picks the stop that lies stopNumber + 1 places before this one in the stored list,
        // counted from 0: stopSerial 6 gives index 4 with stopNumber 1 and index 2 with stopNumber
        // 3.
        int cur_serial = Integer.parseInt(data.get("stopSerial")) - stopNumber - 1;

        // Only the lower bound is clamped. With fewer than cur_serial + 1 stops stored, nothing is
        // saved.
        if (cur_serial < 0) {
            cur_serial = 0;
        }
        LogUtils.e("cur_serial", "cur_serial" + String.valueOf(cur_serial));
        List<StopEntity> busStopList = busStopDao
                .getBusStop(Integer.parseInt(data.get("lineNO")), Integer.parseInt(data.get("upDown")));
        LogUtils.e("cur_serial22", busStopList.toString() + "");
        if (busStopList.size() <= cur_serial) {
            ToastUtils.show(this, R.string.remind_down_fail);
            return;
        }
        ReminderEntity reminderEntity = new ReminderEntity();
        // 设置城市编号
        reminderEntity.setCityNo(AppUtil.getPreCityNo());
        reminderEntity.setLineNo(Integer.parseInt(data.get("lineNO")));
        reminderEntity.setLineName(data.get("lineName"));
        reminderEntity.setUpDown(Integer.parseInt(data.get("upDown")));
        reminderEntity.setStopName(data.get("stopName"));
        reminderEntity.setStopSerial(Integer.parseInt(data.get("stopSerial")));
        reminderEntity.setStopNum(stopNumber);
        reminderEntity.setFlag(1);
        reminderEntity.setNextStop(data.get("nextStop"));
        reminderEntity.setUpdateTime(TimeUtils.getCurrentTimeInString());
        reminderEntity.setEndStop(data.get("endStop"));
        reminderEntity.setMessageType(2);
        // The reminder is stored before the coordinates are read; changeBtuStatus(2, true) then
        // shows the success or fail toast from the table it reads again.
        reminderDao.saveReminder(reminderEntity);
        changeBtuStatus(reminderEntity.getMessageType(), true);
        // 下车提醒只保存在本地，不上报服务器
        StopEntity stopEntity;
        stopEntity = new StopEntity();

        // The stop at cur_serial supplies the latitude and longitude that are saved as strings
        // under down_lat and down_lng.
        stopEntity = (StopEntity)busStopList.get(cur_serial);

        // 记录坐标点
        PreferencesUtils.putString(this, "down_lat", stopEntity.getLat().toString());
        PreferencesUtils.putString(this, "down_lng", stopEntity.getLng().toString());

        // 开启下车提醒定时服务
        Intent intent11 = new Intent(AppUtil.CONTEXT, DownSchedule.class);
        // The service starts only after the coordinates are written to the preferences.
        startService(intent11);
    }

    /**
     * 查询提醒状态并显示对应提示语
     * 
     * @param msgType
     *            提醒类型（4 上车，2 下车）
     * @param needChang
     *            是否显示上车提醒成功提示
     */
    public void changeBtuStatus(int msgType, boolean needChang) {
        // Any loading dialog is closed first, because this method also ends the server round trip.
        LoadingDialog.close();
        // 去提醒表中查询是否存在上车提醒
        upBtnStatus = reminderDao.existUpReminder(Integer.parseInt(data.get("lineNO")),
                Integer.parseInt(data.get("upDown")), data.get("stopName"));
        // 按照相同的道理查询下车提醒
        downBtnStatus = reminderDao.existDownReminder(Integer.parseInt(data.get("lineNO")),
                Integer.parseInt(data.get("upDown")), data.get("stopName"));
        // 根据提醒是否存在显示对应提示语
        if (upBtnStatus) {
            // With needChang false, as UIThread passes it, a boarding reminder that is found shows
            // no toast; initView passes type 0, so it only refreshes the flags.
            if (msgType == 4 && needChang) {
                ToastUtils.show(this, R.string.remind_up_success);
            }
        } else {
            // A missing boarding reminder after a type 4 operation (a refused save or a delete) is
            // told as none set.
            if (msgType == 4) {
                ToastUtils.show(this, R.string.remind_up_fail);
            }
        }

        if (downBtnStatus) {
            // Type 2 comes from addDownRemeder and from a local alighting delete, and in both
            // cases the table is already updated.
            if (msgType == 2) {
                ToastUtils.show(this, R.string.remind_down_success);
            }
        } else {
            if (msgType == 2) {
                ToastUtils.show(this, R.string.remind_down_fail);
            }
        }
    }

    @Override
    protected void onPause() {
        // 每当activity的onPuase方法执行时，止掉loading对话框
        LoadingDialog.close();
        super.onPause();
    }

    @SuppressWarnings("unused")
    @Override
    protected int getLayoutId() {
        return R.layout.activity_setreminder;
    }

    /**
     * Holds the activity through a weak reference and drops messages once the activity has been
     * collected; it is created on the main thread, so its messages are handled there.
     */
    class MyHandler extends Handler {
        WeakReference<SetReminderActivity> activityWeakReference;

        public MyHandler(SetReminderActivity activity) {
            activityWeakReference = new WeakReference<SetReminderActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            SetReminderActivity srca = activityWeakReference.get();
            if (srca == null) {
                return;
            }
            int whatType = msg.what;
            switch (whatType) {
                case 1:
                    // 上车提醒删除成功后添加新提醒
                    addRemender(true);
                    break;
                case 3:
                    // Message 3 shows the toast for the one-alighting-reminder limit only when the
                    // chosen type is alighting; for a boarding save the message is ignored.
                    if (remindType != 0) {
                        // 已存在下车提醒
                        ToastUtils.show(SetReminderActivity.this, R.string.remind_down_more_than_one);
                    }
                    break;
            }
        }
    }

    // 在主线程中根据服务器操作结果更新界面
    class UIThread implements Runnable {
        ReminderEntity reminder;

        public void setReminder(ReminderEntity reminder) {
            this.reminder = reminder;
        }

        boolean result;

        public void setResult(boolean result) {
            this.result = result;
        }

        @Override
        public void run() {
            // The reminder and result must be set before posting. On success the table is read
            // again with the reminder's type and no success toast; on failure the loading dialog
            // closes and setting_fail_one is shown.
            if (result) {
                changeBtuStatus(reminder.getMessageType(), false);
            } else {
                LoadingDialog.close();
                ToastUtils.show(SetReminderActivity.this, R.string.setting_fail_one);
            }
        }
    }
}
