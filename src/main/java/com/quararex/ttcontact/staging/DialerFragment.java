/*
 * Runs a dial pad above a list that shows either recent calls or contacts matching the typed text.
 * Key taps change dialBuffer and call updateDialNumber, which shows the text, handles special
 * codes and asks MatchThread for matches. The thread posts results back through handleMessage,
 * which caches them in matchCache and puts searchAdapter on the list. Contact and call-log queries
 * run through queryHandler, with token 0 for contacts and 1 for the call log. dialBuffer and
 * matchCache are created in onActivityCreated, so key handling needs that call first; onDestroy
 * releases the thread, the adapters and contactQueryMap.
 */
package com.quararex.ttcontact.staging;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.AsyncQueryHandler;
import android.content.ContentQueryMap;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.PhoneLookup;
import android.telephony.TelephonyManager;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.quararex.ttcontact.AppLog;
import com.quararex.ttcontact.R;
import com.quararex.ttcontact.contact.ContactUtils;
import com.quararex.ttcontact.dialer.MatchThread;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

public class DialerFragment extends android.support.v4.app.ListFragment implements View.OnTouchListener, Handler.Callback {
    /**
     * Characters typed so far; the display and every match request are built from this buffer.
     */
    public StringBuilder dialBuffer = null;
    /**
     * Maps each input string to the int[] match result the thread returned for it, so a later
     * longer input can pass its prefix's result along.
     */
    private HashMap matchCache = null;
    public ContentQueryMap contactQueryMap = null;
    RecentCallsAdapter contactAdapter = null;
    DialerAdapter searchAdapter;
    IndexTask contactCache = null;

    Object resultLock = new Object();
    Cursor cursor = null;
    ArrayList<Integer> items ;
    View keyboardView;
    TextView dialNumberView;
    Context context;
    private ToneGenerator toneGenerator;// 播放数字按键DTMF音
    private Object toneLock = new Object();
    private boolean inCall = false;
    /**
     * Column order is name, number, photo id and contact id, so index 1 of a contact row is the
     * number.
     */
    private static String[] contactProjection= { Phone.DISPLAY_NAME, Phone.NUMBER, Phone.PHOTO_ID, Phone.CONTACT_ID };
    /**
     * Call-log column order is id, cached name, number, date and type.
     */
    static String[] callLogProjection = new String[] { Calls._ID, Calls.CACHED_NAME, Calls.NUMBER, Calls.DATE, Calls.TYPE };
    private boolean vibrateEnabled;
    private boolean soundEnabled;
    /**
     * When true, the next non-empty updateDialNumber sends a full match request with no cached
     * seed and then sets this to false.
     */
    boolean queryEnabled = true;

    private Vibrator vibrator;
    MatchThread dialerThread = null;
    ConcurrentHashMap<String, ArrayList<Integer>> pendingQueries ;
    public boolean firstResume;
    String pendingValue;
    Handler handler=new Handler(this);
    Uri contentUri;
    RadioGroup filterGroup;
    ContactRunnable quickDialRunnable = new ContactRunnable(this);
    AsyncQueryHandler queryHandler;
    /**
     * Holds the stored quick-dial number; it is set just before quickDialRunnable is posted.
     */
    String quickDialValue;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_dialer, container,false);
    }
    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        // context is kept from onAttach; onStart, onClick and the clipboard methods use it.
        this.context = activity;
    }

    final void queryContacts() {
        // Selects only phone-number data rows (mimetype phone_v2) whose data1, the number, is
        // non-empty, sorted by display name.
        queryHandler.startQuery(0, null, ContactsContract.Data.CONTENT_URI, contactProjection,
                "mimetype='vnd.android.cursor.item/phone_v2' AND data1 IS NOT NULL AND data1!=''", null, "display_name");
    }

    final void queryCallLog() {
        // Token 1 marks call-log results; every filter below reuses it, so the handler treats each
        // filter's result as the call log.
        queryHandler.startQuery(1, null, Calls.CONTENT_URI, callLogProjection, null, null, "date DESC");
    }

    void queryOutgoingCalls() {
        // Type 2 is CallLog.Calls.OUTGOING_TYPE.
        queryHandler.startQuery(1, null, Calls.CONTENT_URI, callLogProjection, "type='2'", null, "date DESC");
    }

    void queryIncomingCalls() {
        // Type 1 is CallLog.Calls.INCOMING_TYPE.
        queryHandler.startQuery(1, null, Calls.CONTENT_URI, callLogProjection, "type='1'", null, "date DESC");
    }

    void queryMissedCalls() {
        // Type 3 is CallLog.Calls.MISSED_TYPE.
        queryHandler.startQuery(1, null, Calls.CONTENT_URI, callLogProjection, "type='3'", null, "date DESC");
    }

    /**
     * 联系人数据加载完成后交给匹配线程
     */
    void onContactsLoaded(Cursor contacts) {
        // Re-enables full matching, so the next keystroke searches the new contact set without a
        // cached seed.
        queryEnabled = true;
        if (dialerThread != null) {
            dialerThread.loadContacts(contacts);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLog.info("onCreate");
        // Makes the first onResume start the call-log and contact queries.
        firstResume=true;
        queryHandler=new ContactQueryHandler(this, this);
        setHasOptionsMenu(true);
        if(dialerThread==null){
            dialerThread=new MatchThread(getActivity(),handler);
        }
        // The match thread is started here, and updateDialNumber and onContactsLoaded only feed it
        // requests and data.
        dialerThread.start();
        // 通过反射清除未接来电通知
        try {
            // Looks up getITelephony on the TelephonyManager class and calls
            // cancelMissedCallsNotification on the object it returns.
            TelephonyManager telMgr = (TelephonyManager) getActivity().getSystemService(
                    Context.TELEPHONY_SERVICE);
            @SuppressWarnings({ "unused", "rawtypes" })
            Class c = Class.forName(telMgr.getClass().getName()); // 获取class
            Method mthEndCall = c.getDeclaredMethod("getITelephony");
            mthEndCall.setAccessible(true);// 忽略删除私有私有关键字
            Object obj;
            obj = mthEndCall.invoke(telMgr);
            if (obj != null) {
                mthEndCall = obj.getClass().getDeclaredMethod("cancelMissedCallsNotification");
                mthEndCall.setAccessible(true); // 忽略删除私有私有关键字
                mthEndCall.invoke(obj);
            }
        } catch (Exception e) {
            // Any failure in the reflection is only logged, so the fragment still starts on
            // systems without these methods.
            AppLog.info("this version can not call clear log method.");
        }
    }
    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.dialer_menu, menu);
    }
    @Override
    public final void onListItemClick(ListView l, View v, int position, long id) {
        // A search row takes its number from column 1 of that row's cursor, and a call-log row
        // asks contactAdapter for the number at that position.
        String number= l.getAdapter() == searchAdapter ? ((Cursor) searchAdapter.getItem(
                position)).getString(1):contactAdapter.getNumberAt(position);
        ContactUtils.callNumber(context, number);  
    }
    

    /**
     * * 查询电话号码 * * @param phoneValue * 需要查询的电话号码或关键字
     */
    public final void updateDialNumber(String phoneValue) {
        dialNumberView.setText(phoneValue);
        // Empty input puts the call log back on the list, shows the filter bar and drops any
        // pending match request.
        if (TextUtils.isEmpty(phoneValue)) {
            getListView().setAdapter(contactAdapter);
            filterGroup.setVisibility(View.VISIBLE);
            dialerThread.clearPendingQuery();
            return;
        }else{
            filterGroup.setVisibility(View.GONE);
        }
        int last = phoneValue.length() - 1;
        String prefix;
        // A single character, or queryEnabled still true, sends an unseeded full match and
        // returns, so special codes below are only checked when the input has at least two
        // characters.
        if(last>0&&!queryEnabled){
            prefix=phoneValue.substring(0, last);
        }else{
            queryEnabled=false;
            dialerThread.requestMatch(phoneValue,null);
            return;
        }
        // Seed for an incremental match: after "1" has been matched, typing "12" gives prefix "1",
        // and the int[] cached for "1" is passed along. It is null when that prefix was never
        // cached.
        int startQuery[] = (int[]) matchCache.get(prefix);
        Context context=getActivity();
        // 检查IMEI *#06#
        if (phoneValue.equals("*#06#")) {
            int phoneType = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getPhoneType();
            // GSM手机
            if (phoneType == TelephonyManager.PHONE_TYPE_GSM) {
                String imeiStr = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
                new AlertDialog.Builder(context)
                .setTitle(R.string.imei)
                .setMessage(imeiStr)
                .setPositiveButton(android.R.string.ok, null).setCancelable(false).show();   
                // Clearing the buffer and calling itself with "" resets the list and filter bar
                // through the empty-input branch.
                dialBuffer.delete(0, dialBuffer.length());
                updateDialNumber(dialBuffer.toString());
                return;
            } else {
                // CDMA手机
                if (phoneType == TelephonyManager.PHONE_TYPE_CDMA) {
                    String meidStr = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();        
                    new AlertDialog.Builder(context)
                    .setTitle(R.string.meid)
                    .setMessage(meidStr)
                    .setPositiveButton(android.R.string.ok, null).setCancelable(false).show();   
                    dialBuffer.delete(0, dialBuffer.length());
                    updateDialNumber(dialBuffer.toString());
                    return;
                }
            }
        }
        int i = phoneValue.length();
        if (i > 8 && phoneValue.startsWith("*#*#") && phoneValue.endsWith("#*#*")) {
            Context ctx=getActivity();
            ctx.sendBroadcast(new Intent("android.provider.Telephony.SECRET_CODE",
                    android.net.Uri.parse((new StringBuilder("android_secret_code://")).append(
                            phoneValue.substring(4, i - 4)).toString())));
            dialBuffer.delete(0, dialBuffer.length());
            updateDialNumber(dialBuffer.toString());
            return;
        } else {
            dialerThread.requestMatch(phoneValue,startQuery);
        }

    }
    /**
     * * 处理返回事件 * * @param keyCode
     */
    public final boolean handleBackKey(int keyCode) {
        // Returning false when the buffer is empty lets the activity handle Back normally;
        // otherwise Back only clears the input.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (dialBuffer.length() == 0) {
                return false;
            }
            dialBuffer.delete(0, dialBuffer.length());
            updateDialNumber(dialBuffer.toString());
            return true;
        }
        return false;
    }
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Every options item opens dialog 0 and reports the event as handled.
        showDialogWithId(0);
        return true;
    }
    @Override
    public final void onDestroy() {
        AppLog.debug("onDestroy");
        if (matchCache != null)
            matchCache.clear();
        if (searchAdapter != null)
            searchAdapter.release();
        if(contactAdapter != null) {
            contactAdapter.close();
        }
          //try to stop daemon thread
        if (dialerThread != null) {
            dialerThread.release();
            dialerThread = null;
        }
        //try to close cursor
        if (contactQueryMap != null) {
            contactQueryMap.close();
            contactQueryMap = null;
        }
        cursor = null;
        super.onDestroy();
        System.gc();
    }
    @Override
    public final boolean onContextItemSelected(MenuItem item) {
        // Item ids are the ones added in onCreateContextMenu.
        AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item
                .getMenuInfo();
        CharSequence num=null;
        long _id=0;
        //根据当前页面显示是联系人搜索界面还是通话记录界面,从不同的column获取值
        if (getListView().getAdapter() == searchAdapter) {
            // Search rows give the number from the holder's status text and the row id from the
            // menu info.
            ContactViewHolder2 holder = (ContactViewHolder2) menuInfo.targetView.getTag();
            num= holder.status.getText();
            _id=menuInfo.id;            
        } else {
            CallLogViewHolder holder = (CallLogViewHolder) menuInfo.targetView.getTag();
            // Call-log rows rebuild the number from the holder's copied character buffer and look
            // up the contact id for it.
            num = new String(holder.numberBuffer.data, 0, holder.numberBuffer.sizeCopied);
            _id=ContactUtils.getContactIdByPhone(context, (String)num);
        }
        AppLog.info(num);
        switch (item.getItemId()) {
            // 拨号
            case 0:
                ContactUtils.dialNumber(context, num);
                break;
            // IP拨号
            case 1:
                // IP dialing goes through dialog 4 with the number.
                showDialog(4, num.toString());
                break;
            // 发信息
            case 2:
                ContactUtils.sendSms(context, num);
                break;
            // 复制
            case 3:
                ClipboardManager clipboard = (ClipboardManager) context
                .getSystemService(Context.CLIPBOARD_SERVICE); 
                clipboard.setText(num);
                break;

            // 保存到通讯录
            case 4:
                ContactUtils.insertContact(context, num);
                break;
            // 查看联系人
            case 5:
                ContactUtils.openTextEntity(context, _id);
                break;
            //删除记录
            case 6:
                // Deleting a record asks first through dialog 0.
                showDialog(0, num.toString());
                break;
            default:
                break;
        }
        return true;
    }
    @Override
    public final void onStart() {
        super.onStart();
        // Read on each start, so changes to the sound and vibrate settings apply when the fragment
        // comes back into view.
        SharedPreferences settings = context.getSharedPreferences(
                "tt_settings", Context.MODE_PRIVATE);
        soundEnabled = settings.getBoolean("dialer_sound",
                true);
        vibrateEnabled = settings.getBoolean(
                "dialer_vibrate", true);
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        dialNumberView = (TextView)getView().findViewById(R.id.dial_number);
        dialNumberView.setLongClickable(true);
        // One long-click listener is shared by the number view, digits 0 to 9 and backspace.
        DialpadLongClickListener longListener=new DialpadLongClickListener(this) ;
        dialNumberView.setOnLongClickListener(longListener);
        keyboardView = getView().findViewById(R.id.key_board);
        // Created here rather than in onCreate, so nothing may call updateDialNumber or onClick
        // before this method runs.
        matchCache = new HashMap();
        dialBuffer = new StringBuilder();

        ImageView keyboard= (ImageView)getView().findViewById(R.id.keyboard_0);
        keyboard.setLongClickable(true);
        keyboard.setOnLongClickListener(longListener);
        keyboard= (ImageView)getView().findViewById(R.id.keyboard_1);
        keyboard.setLongClickable(true);
        keyboard.setOnLongClickListener(longListener);
        keyboard= (ImageView)getView().findViewById(R.id.keyboard_2);
        keyboard.setLongClickable(true);
        keyboard.setOnLongClickListener(longListener);
        keyboard= (ImageView)getView().findViewById(R.id.keyboard_3);
        keyboard.setLongClickable(true);
        keyboard.setOnLongClickListener(longListener);
        keyboard= (ImageView)getView().findViewById(R.id.keyboard_4);
        keyboard.setLongClickable(true);
        keyboard.setOnLongClickListener(longListener);
        keyboard= (ImageView)getView().findViewById(R.id.keyboard_5);
        keyboard.setLongClickable(true);
        keyboard.setOnLongClickListener(longListener);
        keyboard= (ImageView)getView().findViewById(R.id.keyboard_6);
        keyboard.setLongClickable(true);
        keyboard.setOnLongClickListener(longListener);
        keyboard= (ImageView)getView().findViewById(R.id.keyboard_7);
        keyboard.setLongClickable(true);
        keyboard.setOnLongClickListener(longListener);
        keyboard= (ImageView)getView().findViewById(R.id.keyboard_8);
        keyboard.setLongClickable(true);
        keyboard.setOnLongClickListener(longListener);
        keyboard= (ImageView)getView().findViewById(R.id.keyboard_9);
        keyboard.setLongClickable(true);
        keyboard.setOnLongClickListener(longListener);
        keyboard= (ImageView)getView().findViewById(R.id.keyboard_backspace);
        keyboard.setOnLongClickListener(longListener);
        // Touching the list dismisses the activity's keyboard (see onTouch).
        getListView().setOnTouchListener(this);
        vibrator = (Vibrator) context
                .getSystemService(Context.VIBRATOR_SERVICE);
        registerForContextMenu(getListView());
        StateCallbackAdapter stateCallback=new StateCallbackAdapter(this);

        ((TTContactActivity)getActivity()).setKeyboardListener(stateCallback);
        filterGroup =(RadioGroup) getView().findViewById(R.id.recent_filter);
        View lineView=getView().findViewById(R.id.line);
        filterGroup.setOnCheckedChangeListener(new RecentFilterListener(this,lineView));
    }

    @Override
    public final void onPause() {
        super.onPause();
        // The tone generator is released while the fragment is paused and rebuilt in onResume;
        // toneLock keeps playTone from using it during that change.
        synchronized (toneLock) {
            if (toneGenerator != null) {
                toneGenerator.release();
                toneGenerator = null;
            }
        }

    }

    @Override
    public final void onResume() {
        // inCall is set only here, so playTone stays silent until the first resume.
        inCall = true;
        synchronized (toneLock) {
            if (toneGenerator == null) {
                try {
                    // Volume 60 on the music stream. If construction throws, the field stays null
                    // and playTone returns early, so key taps still work without sound.
                    toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC,
                            60);
                    // Lets the volume keys control the music stream that the key tones use.
                    getActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);
                } catch (RuntimeException e) {
                    toneGenerator = null;
                }
            }
        }
        // Both initial queries run only on the first resume after onCreate; later resumes rely on
        // the results already loaded.
        if(firstResume){
            queryCallLog();
            queryContacts();
            firstResume=false;
        }
      //标记新来的电话已被阅读    
        AppLog.error("reset new calls flag");
        // Clears the NEW flag on missed calls (type 3 with new=1) through an async update with
        // token 5.
        StringBuilder where=null;
        ContentValues values=new ContentValues(1);
        where=new StringBuilder();
        where.append(Calls.TYPE).append("=").append(Calls.MISSED_TYPE)
        .append(" AND ").append(Calls.NEW).append("=").append(1);
        values.put(Calls.NEW, "0");
        queryHandler.startUpdate(5, null, Calls.CONTENT_URI, values, where.toString(), null);
        // Resyncs the display and reruns matching when the view text no longer matches the buffer.
        if (!dialBuffer.toString().equals(dialNumberView.getText().toString())) {
            dialNumberView.setText(dialBuffer);
            updateDialNumber(dialBuffer.toString());
        }
        super.onResume();
    }

    @Override
    public boolean handleMessage(Message msg) {
      switch(msg.what){
        // Message 1 carries the input text and its int[] match result. The result is cached under
        // that text so the next longer input can use it as a seed.
        case 1:{
        	 Bundle data=msg.getData();
           String text=data.getString(MatchThread.KEY_NUMBER);
           AppLog.debug("text end"+text);
	         int result[]=(int[])data.getIntArray(MatchThread.KEY_COMPUTE_RESULT);
	         matchCache.put(text, result);
	         searchAdapter.setPositions(result);
	         // The adapter is swapped only when needed, so repeated results just update positions.
	         if(getListView().getAdapter()!=searchAdapter){
	           getListView().setAdapter(searchAdapter);
	         }
      }
      break;
      default:
        AppLog.debug("get message");
	    }
      // Every message counts as handled, including ones that are only logged.
      return true;
    }
    public void onClick(View v) {
    	 switch (v.getId()) {
         // 拨号盘
        case R.id.dial_number:
            AppLog.info("dial number");
            // With an empty buffer, this tap loads the first number from the call log for editing.
            // With input present, it dials that input and clears the buffer and the view.
            if(dialBuffer.length()==0){
              if(contactAdapter!=null){
                dialBuffer.append(contactAdapter.getFirstNumber());
              }else{                
                return;
              }
            }else{
              ContactUtils.dialNumber(context, dialBuffer.toString());
              dialBuffer.delete(0, dialBuffer.length());
                // Dialing also clears the buffer, and the updateDialNumber call below then shows
                // the call log again.
                break;
            }
             break;
        case R.id.keyboard_1:
          dialBuffer.append('1');
          playTone(ToneGenerator.TONE_DTMF_1);
          break;
        case R.id.keyboard_2:
          dialBuffer.append('2');
          playTone(ToneGenerator.TONE_DTMF_2);
          break;
        case R.id.keyboard_3:
          dialBuffer.append('3');
          playTone(ToneGenerator.TONE_DTMF_3);
          break;
        case R.id.keyboard_4:
          dialBuffer.append('4');
          playTone(ToneGenerator.TONE_DTMF_4);
          break;
        case R.id.keyboard_5:
          dialBuffer.append('5');
          playTone(ToneGenerator.TONE_DTMF_5);
          break;
        case R.id.keyboard_6:
          dialBuffer.append('6');
          playTone(ToneGenerator.TONE_DTMF_6);
          break;
        case R.id.keyboard_7:
          dialBuffer.append('7');
          playTone(ToneGenerator.TONE_DTMF_7);
          break;
        case R.id.keyboard_8:
          dialBuffer.append('8');
          playTone(ToneGenerator.TONE_DTMF_8);
          break;
        case R.id.keyboard_9:
          dialBuffer.append('9');
          playTone(ToneGenerator.TONE_DTMF_9);
          break;
        case R.id.keyboard_star:
          dialBuffer.append('*');
          playTone(ToneGenerator.TONE_DTMF_S);
          break;
        case R.id.keyboard_0:
          dialBuffer.append('0');
          playTone(ToneGenerator.TONE_DTMF_0);
          break;
        case R.id.keyboard_pound:
          dialBuffer.append('#');
          playTone(ToneGenerator.TONE_DTMF_P);
          break;
        case R.id.keyboard_backspace: {
          // Backspace plays the DTMF 5 tone and deletes the last character; on an empty buffer it
          // only plays the tone.
          playTone(ToneGenerator.TONE_DTMF_5);
          int i = dialBuffer.length();
          if (i > 0) {
            dialBuffer.deleteCharAt(i - 1);
          }
          break;
        }
        default:
          // Every view sent to this method must be one of the ids above, or it throws.
          throw new IllegalArgumentException("unkown btn event" + v.getId());
    	 }
         updateDialNumber(dialBuffer.toString());
    }

    /**
     * 长按数字键：已有输入时追加该数字，否则执行快拨
     */
    void handleQuickDial(String digit) {
        if (dialBuffer != null && dialBuffer.length() > 0) {
            dialBuffer.append(digit);
            try {
                // ToneGenerator's TONE_DTMF_1 to TONE_DTMF_9 are the values 1 to 9, so each digit
                // plays its own DTMF tone. "0" takes the default branch and plays nothing.
                switch (Integer.parseInt(digit)) {
                    case 1:
                        playTone(1);
                        break;
                    case 2:
                        playTone(2);
                        break;
                    case 3:
                        playTone(3);
                        break;
                    case 4:
                        playTone(4);
                        break;
                    case 5:
                        playTone(5);
                        break;
                    case 6:
                        playTone(6);
                        break;
                    case 7:
                        playTone(7);
                        break;
                    case 8:
                        playTone(8);
                        break;
                    case 9:
                        playTone(9);
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                // A digit that is not a number is still appended; only its tone is skipped.
                AppLog.error("play tone failed,qucikDialNumber is not a Interger");
            }
            updateDialNumber(dialBuffer.toString());
        } else if (digit.equals("1")) {
            showDialogWithId(6);
        } else {
            String number = context.getSharedPreferences("tt_settings", Context.MODE_PRIVATE).getString("quick_dial_" + digit, null);
            if (number != null && !TextUtils.isEmpty(number)) {
                quickDialValue = number;
                // Dials the stored number through quickDialRunnable after a 500 ms delay on the
                // handler. When no number is stored, dialog 7 opens for that digit.
                handler.postDelayed(quickDialRunnable, 500L);
            } else {
                showDialog(7, digit);
            }
        }
    }
    
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
    ContextMenu.ContextMenuInfo menuInfo) {
    super.onCreateContextMenu(menu, v, menuInfo);
    AdapterView.AdapterContextMenuInfo menuInf = (AdapterView.AdapterContextMenuInfo) menuInfo;
    CharSequence num=null;
    boolean isCallLog=false;
    if (getListView().getAdapter() == searchAdapter) {
      ContactViewHolder2 holder = (ContactViewHolder2) menuInf.targetView.getTag();
      num= holder.status.getText();
      menu.setHeaderTitle(holder.name.getText());
    } else {
      CallLogViewHolder holder = (CallLogViewHolder) menuInf.targetView.getTag();
      num = new String(holder.numberBuffer.data, 0, holder.numberBuffer.sizeCopied);
      menu.setHeaderTitle(R.string.operate);
      isCallLog=true;
    }
    // The menu offers View contact (id 5) when the number is in a visible group and Save contact
    // (id 4) otherwise. Delete record (id 6) appears only for call-log rows.
    boolean isInContacts= ContactUtils.isInVisibleGroup(context, num.toString());
      menu.add(0, 0, 1,getText(R.string.menu_dial));
      menu.add(0, 1, 2,getText(R.string.menu_ip_dial));
      menu.add(0, 2, 3,getText(R.string.menu_send_sms));
      menu.add(0, 3, 4,getText(R.string.menu_copy));
    if(isInContacts){
      menu.add(0, 5, 5,getText(R.string.menu_view_contact));
    }else{
      menu.add(0, 4, 5,getText(R.string.menu_save_contact));
    }
    if(isCallLog){
      menu.add(0, 6, 6,getText(R.string.menu_delete_record));
    }
  }

    public void onDialer(View v) {
        if (keyboardView.getVisibility() == View.VISIBLE) {
            keyboardView.setVisibility(View.GONE);
        } else {
            keyboardView.setVisibility(View.VISIBLE);
        }
    }

    void showKeyboard() {
        if (keyboardView.getVisibility() != View.VISIBLE) {
            keyboardView.setVisibility(View.VISIBLE);
        }
    }

    void hideKeyboard() {
        if (keyboardView.getVisibility() == View.VISIBLE) {
            keyboardView.setVisibility(View.GONE);
        }
    }

    private void playTone(int tone) {
        // Nothing plays unless the fragment has resumed and sound or vibration is on. Silent and
        // vibrate ringer modes block both the tone and the vibration.
        if (inCall && (vibrateEnabled || soundEnabled )) {   
            int ringerMode = ((AudioManager)context.getSystemService(Context.AUDIO_SERVICE)).getRingerMode();
        	if(ringerMode != AudioManager.RINGER_MODE_SILENT && ringerMode != AudioManager.RINGER_MODE_VIBRATE){ 
            synchronized (toneLock) {
              if (toneGenerator == null)  return; 
              // Vibrates for 40 ms and plays the tone for 150 ms.
              if (vibrateEnabled)  vibrator.vibrate(40);
              if (soundEnabled)  toneGenerator.startTone(tone, 150);           
            }
          }    
        }   
    }

    /**
     * * 显示对话框 * * @param id * 对话框id * @param number * 对话框显示的号码
     */
    void showDialog(int id, String number) {
    	// The tag is the dialog id as a string.
    	CallDialogFragment.newInstance(id, number).show(getFragmentManager(), String.valueOf(id));
    }

    void showRecordDialog(long id) {
        // Opens contact dialog 6 for the given record id.
        ContactDialogFragment.newInstanceWithContact(6, id).show(getFragmentManager(), String.valueOf(6));
    }

    /**
     * 显示带号码和记录id的对话框
     */
    void showNumberDialog(String number, long id) {
        Bundle args = new Bundle();
        // Dialog 3 receives both the number and the record id as arguments.
        args.putInt("dialog_id", 3);
        args.putString("number", number);
        args.putLong("_id", id);
        CallDialogFragment dialog = new CallDialogFragment();
        dialog.setArguments(args);
        dialog.show(getFragmentManager(), String.valueOf(3));
    }
 
    long lookupContactId(String phoneNumber) {
        Uri uri;
        Cursor cursor = null;
        // The number is URI-encoded and appended to the PhoneLookup filter URI.
        uri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
        try {
            cursor = context.getContentResolver().query(uri,new String[] { PhoneLookup._ID }, null,null, null);
            // Returns the _ID of the first matching row, or 0 when nothing matches; the cursor is
            // closed in finally on both paths.
            if (cursor.moveToFirst()) {
                long personId = cursor.getLong(0);
                return personId;
            } else {
                return 0;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
    
    /**
     * 显示对话框
     *
     * @param id
     *            对话框id
     */
    void showDialogWithId(int id) {
        Bundle args = new Bundle();
        args.putInt("dialog_id", id);
        CallDialogFragment dialog = new CallDialogFragment();
        dialog.setArguments(args);
        dialog.show(getFragmentManager(), String.valueOf(id));
    }

    @Override
	public boolean onTouch(View v, MotionEvent event) {
		((TTContactActivity)getActivity()).dismissKeyboard(null);
		// Returning false lets the list still scroll and take clicks after the keyboard is
		// dismissed.
		return false;
	}

	public final void pasteFromClipboard() {
		ClipboardManager clipboard = (ClipboardManager) context
	            .getSystemService(Context.CLIPBOARD_SERVICE);
		CharSequence text=clipboard.getText();
		// An empty clipboard adds nothing.
		if (text == null) {
			return;
		}
		// Pasted text goes through updateDialNumber like typed digits, so it is matched and
		// special codes are checked.
		dialBuffer.append(text);
        updateDialNumber(dialBuffer.toString());
	}

	public final void copyToClipboard() {
		ClipboardManager clipboard = (ClipboardManager) context
	            .getSystemService(Context.CLIPBOARD_SERVICE);
		// Copies the current dial buffer, not a list row.
		clipboard.setText(dialBuffer);
	}

	
}
