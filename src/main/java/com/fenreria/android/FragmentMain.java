/*
 * Shows the rooms and remotes held in the shared ETGlobal.mPage as an expandable list, and is the
 * hub that opens every other screen: room and remote editing, per-device control screens, settings
 * and the more tab. onCreate seeds default rooms when mPage is empty, then onCreateView finds the
 * views and calls initListView, which copies mPage into the parallel group and child lists that
 * ExpandInfoAdapter draws. Long presses go through onCreateContextMenu and onContextItemSelected,
 * taps on remotes go through the child click listener, and header and bottom-bar taps go through
 * onClick. Before replacing the fragment container, these handlers write the chosen room and
 * device into ETGlobal.mCurrentGroupIndex, ETGlobal.mCurrentDevice and the page info, so the next
 * screen can read them. After changing the page they call mPage.save, and they call initListView
 * or open a new FragmentMain so the list matches the page again.
 */
package com.fenreria.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenreria.android.remote.activity.dialog.DialogUtils;
import com.fenreria.android.remote.lib.LoggerUtils;
import com.fenreria.android.remote.service.LoginService;
import com.fenreria.android.remotestar.R;

import et.song.etclass.ETDevice;
import et.song.etclass.ETGroup;
import et.song.global.ETGlobal;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements View.OnClickListener itself, so the help button, the header image and both bottom
 * layouts share one onClick that branches on the view id.
 */
public class FragmentMain extends Fragment implements View.OnClickListener {
    LoggerUtils logger = LoggerUtils.getInstance(FragmentMain.class);
    LoginService loginService;
    private TextView mTitle;
    /**
     * The two halves of the bottom tab bar; onClick swaps their on and off background colours
     * before opening the matching screen.
     */
    private LinearLayout mLayoutBottomGroup, mLayoutBottomMore;

    /**
     * Found in onCreateView; initListView sets a new adapter on it, and it is the view registered
     * for the context menu.
     */
    private ExpandableListView listView;
    /**
     * Room names, parallel to child: child.get(i) is the device list of the room named
     * group.get(i). Both are rebuilt together by initListView and read by the same index in the
     * adapter, the context menu and the child click listener, so they must keep the same length
     * and order.
     */
    public ArrayList<String> group;
    /**
     * One device list per shown room, in the same order as group; a child position indexes into
     * the inner list.
     */
    public ArrayList<List<ETDevice>> child;
    /**
     * Replaced by a new instance on each initListView call.
     */
    public ExpandInfoAdapter adapter;

    // 上下文菜单项ID
    private final static int ITEM_ROOM_ADD = 0;//添加房间
    private final static int ITEM_ROOM_DELETE = 1;//删除房间
    private final static int ITEM_REMOTE_ADD = 2;//添加遥控器
    private final static int ITEM_REMOTE_DELETE = 3;//删除遥控器
    private final static int ITEM_REMOTE_MORE = 4;//遥控器设置

    /**
     * Seeds mPage only when it holds no groups: first the add entry, then meeting, office, living
     * room and bedroom with image indexes 3, 2, 1 and 0. Because mPage is global, later instances
     * of this fragment, such as those created by onClick and Group, find groups already there and
     * skip the block.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Enables the debug output used throughout for room counts, positions and deletions.
        logger.setDebug(true);
        // 没有房间时创建默认房间
        if (ETGlobal.mPage.GetGroupCount() == 0) {
            ETGroup group = new ETGroup();
            group = new ETGroup();
            group.SetGroupName(getString(R.string.str_fragment_group_add));
            // The type that initListView skips and the click listeners
            // treat as the add entry. Its image is the last index of ETGlobal.mGroupImages.
            group.SetGroupType(ETGlobal.ETGROUP_TYPE_ADD);
            group.SetGroupRes(ETGlobal.mGroupImages.length - 1);
            ETGlobal.mPage.AddGroup(group);
            // A new object for each room, so the setters that follow never touch a group already
            // passed to AddGroup.
            group = new ETGroup();
            group.SetGroupName(getString(R.string.str_fragment_group_meeting));
            group.SetGroupType(ETGlobal.ETGROUP_TYPE_MEETING);
            // The room images count down from 3 to 0 in the order they are added; these values
            // index ETGlobal.mGroupImages, as GridAdapter.getView reads it.
            group.SetGroupRes(3);
            ETGlobal.mPage.AddGroup(group);
            group = new ETGroup();
            group.SetGroupName(getString(R.string.str_fragment_group_offic));
            group.SetGroupType(ETGlobal.ETGROUP_TYPE_OFFIC);
            group.SetGroupRes(2);
            ETGlobal.mPage.AddGroup(group);
            group = new ETGroup();
            group.SetGroupName(getString(R.string.str_fragment_group_livingroom));
            group.SetGroupType(ETGlobal.ETGROUP_TYPE_LIVINGROOM);
            group.SetGroupRes(1);
            ETGlobal.mPage.AddGroup(group);
            group = new ETGroup();
            group.SetGroupName(getString(R.string.str_fragment_group_bedroom));
            group.SetGroupType(ETGlobal.ETGROUP_TYPE_BEDROOM);
            group.SetGroupRes(0);
            ETGlobal.mPage.AddGroup(group);
        }
    }

    /**
     * Inflates fragment_man, wires the header and bottom bar to onClick, then builds the list.
     * initListView needs listView found first, because it calls setAdapter on it, and the child
     * listener and context menu attach to that same view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_man, container, false);

        Button btn_help = (Button) view.findViewById(R.id.btn_help);
        btn_help.setVisibility(View.VISIBLE);
        btn_help.setOnClickListener(this);

        // The header image slot shows the room_add drawable and works as an add button; its click
        // opens the room-or-remote chooser in onClick.
        ImageView img = (ImageView) view.findViewById(R.id.image_fragment_top_back);
        img.setImageDrawable(getResources().getDrawable(R.drawable.room_add));

        img.setVisibility(View.VISIBLE);
        img.setOnClickListener(this);
        // A local lookup of the title view; the mTitle field is not assigned here.
        TextView title = (TextView) view
                .findViewById(R.id.textview_fragment_top_name);
        title.setText(R.string.app_name);

        loginService = new LoginService(getActivity());

        listView = (ExpandableListView) view.findViewById(R.id.room_list);
        mLayoutBottomGroup = (LinearLayout) view.findViewById(R.id.layout_bottom_groups);
        mLayoutBottomMore = (LinearLayout) view.findViewById(R.id.layout_bottom_more);
        mLayoutBottomGroup.setOnClickListener(this);
        mLayoutBottomMore.setOnClickListener(this);
        initListView();
        setListViewOnChildClickListener();

        // 为ListView注册上下文菜单
        registerForContextMenu(listView);
        return view;
    }

    /**
     * Rebuilds group and child from mPage and skips groups of type ETGROUP_TYPE_ADD, so a row
     * position counts only the non-add groups before it. If mPage's list were [add, meeting,
     * office], row 0 would be meeting, which sits at list index 1. Setting a new adapter is how
     * the delete callbacks refresh what is shown.
     */
    public void initListView() {
        //生成动态数组,加入数据
        group = new ArrayList<String>();
        child = new ArrayList<List<ETDevice>>();
        List<ETGroup> lst = ETGlobal.mPage.GetGroupList();
        logger.debug("房间个数:" + lst.size());
        for (int i = 0; i < lst.size(); i++) {
            if (lst.get(i).GetGroupType() == ETGlobal.ETGROUP_TYPE_ADD) //房间添加+
            {
                continue;
            }
            group.add(lst.get(i).GetGroupName());//房间名称
            // The list is stored as GetDeviceList returns it; the adapter and the click handlers
            // index into it with the child position.
            List<ETDevice> devicelist = lst.get(i).GetDeviceList();
            child.add(devicelist);//设备列表
            logger.debug("遥控器个数 " + devicelist.size());
        }

        // The adapter is an inner class that reads the group and child fields when it draws, so it
        // sees the lists just assigned above.
        adapter = new ExpandInfoAdapter(getActivity());
        listView.setAdapter(adapter);
    }

    // 创建上下文菜单时被调用
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        menu.setHeaderTitle("请选择操作");
        // Item ids 0 to 4 are the values onContextItemSelected switches on as ITEM_ROOM_ADD
        // through ITEM_REMOTE_MORE, so the two must change together. Only remote rows get 4.
        menu.add(0, 0, 0, "添加房间");
        menu.add(0, 1, 1, "删除房间");
        menu.add(0, 2, 2, "添加遥控器");
        menu.add(0, 3, 3, "删除遥控器");
        // getPackedPositionType decodes the packed long into group or child; onContextItemSelected
        // repeats the same test to pick its branch.
        if (ExpandableListView.getPackedPositionType(((ExpandableListView.ExpandableListContextMenuInfo) menuInfo).packedPosition) == ExpandableListView.PACKED_POSITION_TYPE_CHILD)
            menu.add(0, ITEM_REMOTE_MORE, 4, R.string.str_fragment_device_more);
    }

    // 处理上下文菜单项
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Branches first on whether the long-pressed row was a remote or a room, then on the item
        // id. Each branch returns true for every id, which consumes the selection; false is
        // returned only when the position is neither type.
        logger.debug("GroupID" + item.getGroupId() + ", itemId :" + item.getItemId() + " order :" + item.getOrder());
        ExpandableListView.ExpandableListContextMenuInfo info = (ExpandableListView.ExpandableListContextMenuInfo) item.getMenuInfo();
        int type = ExpandableListView.getPackedPositionType(info.packedPosition);
        if (type == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
            // The child row's tag is the ViewHolder set in ExpandInfoAdapter.getView, so this cast
            // holds for remote rows; the title read from it is only logged.
            ViewHolder holder = (ViewHolder) (info.targetView.getTag());
            String title = holder.text.getText().toString();
            logger.debug("title" + title);
            // Final so the dialog callbacks below can still read them when the sure button is
            // pressed, after this method has returned.
            final int groupPos = ExpandableListView.getPackedPositionGroup(info.packedPosition);
            final int childPos = ExpandableListView.getPackedPositionChild(info.packedPosition);
            switch (item.getItemId()) {
                // Builds the same room type and image (living room, image 1) as the top add button.
                // Group() asks for the name and only adds the room on OK.
                case ITEM_ROOM_ADD:
                {
                    ETGroup group = new ETGroup();
                    group.SetGroupType(ETGlobal.ETGROUP_TYPE_LIVINGROOM);
                    group.SetGroupRes(1);
                    try {
                        Group(FragmentMain.this, group);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
                // Asks first; only OnSureBtn removes anything. The room index goes into
                // mCurrentGroupIndex and the page info, the group at that index is removed, the
                // stored index is reset to -1 and the page is saved. initListView then re-reads
                // mPage, so the room disappears from the list.
                case ITEM_ROOM_DELETE:
                    DialogUtils.showChoiceAlertDlg(getActivity(), "退出", "是否删除房间" + group.get(groupPos),
                            new DialogUtils.OnAlertDlgSureBtn() {
                                @Override
                                public void OnSureBtn() {
                                    logger.debug("删除:" + child.get(groupPos).get(childPos).GetDeviceName() + child.get(groupPos).get(childPos).GetDeviceRes());
                                    ETGlobal.mCurrentGroupIndex = groupPos;
                                    ETGlobal.mPage.getInfo().SetGroupIndex(groupPos);
                                    ETGlobal.mPage.RemoveGroup(ETGlobal.mPage.GetGroup(ETGlobal.mCurrentGroupIndex));
                                    ETGlobal.mPage.getInfo().SetGroupIndex(-1);
                                    ETGlobal.mPage.save();
                                    initListView();
                                }

                            });
                    break;
                case ITEM_REMOTE_ADD: {
                    // Replaces fragment_container and adds the transaction to the back stack, so
                    // the back button returns here; every screen this file opens uses the same
                    // pattern.
                    FragmentDeviceAdd fragmentGroupAdd = new FragmentDeviceAdd();
                    FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.fragment_container, fragmentGroupAdd);
                    transaction.addToBackStack(null);
                    // The new remote goes into this row's room, as in the group-row branch.
                    ETGlobal.mCurrentGroupIndex = groupPos;
                    ETGlobal.mPage.getInfo().SetGroupIndex(groupPos);
                    transaction.commit();
                }
                break;
                // Confirmation first, with the removal only in OnSureBtn. mCurrentDevice is set to
                // the device before RemoveDevice, so it still refers to the removed device
                // afterwards. The stored device index is reset to -1, the page is saved and the
                // list is rebuilt.
                case ITEM_REMOTE_DELETE:
                    DialogUtils.showChoiceAlertDlg(getActivity(), "退出", "是否删除遥控器" + child.get(groupPos).get(childPos).GetDeviceName(),
                            new DialogUtils.OnAlertDlgSureBtn() {
                                @Override
                                public void OnSureBtn() {
                                    logger.debug("删除:" + child.get(groupPos).get(childPos).GetDeviceName() + child.get(groupPos).get(childPos).GetDeviceRes());
                                    ETGlobal.mCurrentDevice = child.get(groupPos).get(childPos);
                                    ETGlobal.mPage.GetGroup(groupPos).RemoveDevice(ETGlobal.mCurrentDevice);
                                    ETGlobal.mPage.getInfo().SetDeviceIndex(-1);
                                    ETGlobal.mPage.save();
                                    initListView();
                                }

                            });
                    break;
                case ITEM_REMOTE_MORE: {
                    // FragmentDeviceMore acts on the current group and device; "all" shows re-learn.
                    ETGlobal.mCurrentGroupIndex = groupPos;
                    ETGlobal.mCurrentDevice = child.get(groupPos).get(childPos);
                    Bundle arguments = new Bundle();
                    // all is true only for a device in ETDEVICE_STATE_STUDY; any other state
                    // passes false.
                    arguments.putBoolean("all", ETGlobal.mCurrentDevice.GetDeviceState() == ETDevice.ETDEVICE_STATE_STUDY);
                    FragmentDeviceMore fragmentDeviceMore = new FragmentDeviceMore();
                    fragmentDeviceMore.setArguments(arguments);
                    FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.fragment_container, fragmentDeviceMore);
                    transaction.addToBackStack(null);
                    transaction.commit();
                }
                break;

                default:
                    break;
            }
            return true;

        } else if (type == ExpandableListView.PACKED_POSITION_TYPE_GROUP) {
            // A room row has no child index, so only group-level work happens here.
            // ITEM_REMOTE_DELETE only logs, and ITEM_REMOTE_MORE is never offered for room rows,
            // so it falls to default.
            final int groupPos = ExpandableListView.getPackedPositionGroup(info.packedPosition);
            switch (item.getItemId()) {
                case ITEM_ROOM_ADD://添加房间
                {
                    logger.debug("添加房间");
                    ETGroup group = new ETGroup();
                    group.SetGroupType(ETGlobal.ETGROUP_TYPE_LIVINGROOM);
                    group.SetGroupRes(1);
                    try {
                        Group(FragmentMain.this, group);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
                case ITEM_ROOM_DELETE://删除房间
                    DialogUtils.showChoiceAlertDlg(getActivity(), "退出", "是否删除房间" + group.get(groupPos),
                            new DialogUtils.OnAlertDlgSureBtn() {
                                @Override
                                public void OnSureBtn() {
                                    // Unlike the remote-row version, this callback logs the room
                                    // name instead of a device.
                                    logger.debug("删除:" + group.get(groupPos));
                                    ETGlobal.mCurrentGroupIndex = groupPos;
                                    ETGlobal.mPage.getInfo().SetGroupIndex(groupPos);
                                    ETGlobal.mPage.RemoveGroup(ETGlobal.mPage.GetGroup(ETGlobal.mCurrentGroupIndex));
                                    ETGlobal.mPage.getInfo().SetGroupIndex(-1);
                                    ETGlobal.mPage.save();
                                    initListView();
                                }

                            });
                    break;
                case ITEM_REMOTE_ADD://添加遥控器
                {
                    logger.debug("添加遥控器");
                    FragmentDeviceAdd fragmentGroupAdd = new FragmentDeviceAdd();
                    FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.fragment_container, fragmentGroupAdd);
                    transaction.addToBackStack(null);
                    // As in the remote-row branch, the room index is written before commit, and
                    // commit runs the replacement later, so the add screen sees the index when it
                    // starts.
                    ETGlobal.mCurrentGroupIndex = groupPos;
                    ETGlobal.mPage.getInfo().SetGroupIndex(groupPos);
                    transaction.commit();
                }
                break;
                case ITEM_REMOTE_DELETE://删除遥控器
                    logger.debug("删除遥控器");
                    break;
                default:
                    break;
            }
            return true;
        }

        return false;
    }

    /**
     * A non-static inner adapter, so it reads this fragment's group and child fields directly. The
     * group and child counts come from those lists, and ids are plain positions, which matches
     * hasStableIds returning false.
     */
    public class ExpandInfoAdapter extends BaseExpandableListAdapter {
        Activity activity;
        LayoutInflater mInflater;
        /**
         * Icons are decoded from resources once per adapter so rows can reuse them instead of
         * decoding on every bind.
         */
        Bitmap img_light;
        Bitmap img_tv;
        Bitmap img_stb;
        Bitmap img_dvd;
        Bitmap img_Sat;
        Bitmap img_bldvd;
        Bitmap img_cd;
        Bitmap img_dvr;
        Bitmap img_ac;
        Bitmap img_SLR;
        Bitmap img_Sound;
        Bitmap img_Projector;
        Bitmap img_int;
        Bitmap img_fs;
        Bitmap img_custom;
        Bitmap img_add;
        Bitmap img_df;


        /**
         * Built in initListView with getActivity(), so the fragment must be attached when it runs.
         * Each rebuild decodes all fifteen icons again.
         */
        public ExpandInfoAdapter(Activity a) {
            activity = a;
            mInflater = LayoutInflater.from(activity);
            img_light = BitmapFactory.decodeResource(activity.getResources(), R.drawable.device_lamp);
            img_tv = BitmapFactory.decodeResource(activity.getResources(), R.drawable.device_tv);
            img_stb = BitmapFactory.decodeResource(activity.getResources(), R.drawable.device_stb);
            img_dvd = BitmapFactory.decodeResource(activity.getResources(), R.drawable.device_dvd);
            img_Sat = BitmapFactory.decodeResource(activity.getResources(), R.drawable.device_sat);
            img_bldvd = BitmapFactory.decodeResource(activity.getResources(), R.drawable.device_dc);
            img_cd = BitmapFactory.decodeResource(activity.getResources(), R.drawable.device_cd);
            img_dvr = BitmapFactory.decodeResource(activity.getResources(), R.drawable.device7);
            img_ac = BitmapFactory.decodeResource(activity.getResources(), R.drawable.device_air);
            img_SLR = BitmapFactory.decodeResource(activity.getResources(), R.drawable.device_dc);
            img_Sound = BitmapFactory.decodeResource(activity.getResources(), R.drawable.device10);
            img_Projector = BitmapFactory.decodeResource(activity.getResources(), R.drawable.device_pjt);
            img_int = BitmapFactory.decodeResource(activity.getResources(), R.drawable.device12);
            img_fs = BitmapFactory.decodeResource(activity.getResources(), R.drawable.device_fans);
            img_custom = BitmapFactory.decodeResource(activity.getResources(), R.drawable.device0);
        }

        /**
         * Returns the ETDevice at that position in child, which is the object the context menu and
         * click handlers also use.
         */
        public Object getChild(int groupPosition, int childPosition) {
            return child.get(groupPosition).get(childPosition);
        }

        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        /**
         * Ignores isLastChild and delegates to getView, which handles view reuse.
         */
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            return this.getView(groupPosition, childPosition, convertView, parent);
        }

        public int getChildrenCount(int groupPosition) {
            return child.get(groupPosition).size();
        }


        /**
         * Binds one remote row. It reuses convertView and its ViewHolder tag when given one;
         * otherwise it inflates rmt_manager_item and attaches a new holder. The tag also matters
         * outside recycling, because onContextItemSelected reads it back from the long-pressed
         * row.
         */
        public View getView(int groupPosition, int childPosition, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // 列表项可重用，避免重复加载
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.rmt_manager_item, null);
                holder = new ViewHolder();
                holder.text = (TextView) convertView.findViewById(R.id.text);
                holder.icon = (ImageView) convertView.findViewById(R.id.icon);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // 绑定数据
            String name = child.get(groupPosition).get(childPosition).GetDeviceName();
            holder.text.setText(name);
            int type = Integer.valueOf(child.get(groupPosition).get(childPosition).GetDeviceType());
            logger.debug("type :" + type);
            // Picks the icon by device type. Any type without a case gets img_custom, and
            // ETDEVICE_TYPE_DC shows the bitmap decoded from device7.
            switch (type) {
                case ETGlobal.ETDEVICE_TYPE_TV:
                    holder.icon.setImageBitmap(img_tv);
                    break;
                case ETGlobal.ETDEVICE_TYPE_STB:
                    holder.icon.setImageBitmap(img_stb);
                    break;
                case ETGlobal.ETDEVICE_TYPE_DVD:
                    holder.icon.setImageBitmap(img_dvd);
                    break;
                case ETGlobal.ETDEVICE_TYPE_FANS:
                    holder.icon.setImageBitmap(img_fs);
                    break;
                case ETGlobal.ETDEVICE_TYPE_PJT:
                    holder.icon.setImageBitmap(img_Projector);
                    break;
                case ETGlobal.ETDEVICE_TYPE_AIR:
                    holder.icon.setImageBitmap(img_ac);
                    break;
                case ETGlobal.ETDEVICE_TYPE_LIGHT:
                    holder.icon.setImageBitmap(img_light);
                    break;
                case ETGlobal.ETDEVICE_TYPE_DC:
                    holder.icon.setImageBitmap(img_dvr);
                    break;
                default:
                    holder.icon.setImageBitmap(img_custom);
                    break;
            }

            return convertView;
        }

        /**
         * Inflates room_manager_item on every call without using convertView and shows the room
         * name from group; isExpanded does not change the view.
         */
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
            View view = mInflater.inflate(R.layout.room_manager_item, null);
            TextView textParent = (TextView) view.findViewById(R.id.tv_room_name);
            textParent.setText(this.getGroup(groupPosition).toString());//组名

            return view;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return group.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return group.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        @Override
        public void onGroupCollapsed(int groupPosition) {
        }

        @Override
        public void onGroupExpanded(int groupPosition) {
        }
    }

    /**
     * Holder for remote rows, stored as each row view's tag. It is separate from GridAdapter's
     * private ViewHolder of the same name, which holds different views.
     */
    static class ViewHolder {
        TextView text;
        ImageView icon;
    }

    /**
     * @Description 初始化 ExpandableListView 的监听器
     */
    public void setListViewOnChildClickListener() {
        // 子项点击事件
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            // Routes a tap on a remote row. The add entry opens FragmentDeviceAdd; any other
            // device becomes the current selection, and then its type and state choose a screen.
            // Returns true in every case.
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                logger.debug("groupPosition:" + groupPosition);
                logger.debug("childPosition:" + childPosition);
                logger.debug("id:" + id);
                // One transaction is begun up front and committed only in the branches that open a
                // screen; when no screen applies it is never committed.
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                ETDevice device = child.get(groupPosition).get(childPosition);
                // ETDEVICE_TYPE_ADD marks the add-device entry. It opens the add screen and leaves the
                // current device untouched.
                if (device.GetDeviceType() == ETGlobal.ETDEVICE_TYPE_ADD)//add device
                {
                    FragmentDeviceAdd fragmentDeviceAdd = new FragmentDeviceAdd();
                    transaction.replace(R.id.fragment_container, fragmentDeviceAdd);
                    transaction.addToBackStack(null);
                    transaction.commit();
                } else {
                    // The selection is recorded before choosing a screen, so it is set even when
                    // no screen opens for the device's type or state. childPosition is the child's
                    // position within its own group.
                    ETGlobal.mCurrentGroupIndex = groupPosition;
                    ETGlobal.mPage.getInfo().SetGroupIndex(groupPosition);
                    ETGlobal.mCurrentDevice = device;
                    ETGlobal.mPage.getInfo().SetDeviceIndex(childPosition);
                    // TV, STB, DVD, FANS, PJT and AIR have both a Study and a Know screen, LIGHT
                    // and CUSTOM open only their Study screen, and any other type opens nothing.
                    switch (device.GetDeviceType()) {
                        case ETGlobal.ETDEVICE_TYPE_TV: {
                            // ETDEVICE_STATE_STUDY opens the Study screen for this type and ETDEVICE_STATE_KNOWN
                            // the Know screen. Any other state opens nothing.
                            if (device.GetDeviceState() == ETDevice.ETDEVICE_STATE_STUDY) {
                                FragmentDeviceStudyTV fragmentDeviceStudyTV = new FragmentDeviceStudyTV();
                                transaction.replace(R.id.fragment_container, fragmentDeviceStudyTV);
                                transaction.addToBackStack(null);
                                transaction.commit();
                            } else if (device.GetDeviceState() == ETDevice.ETDEVICE_STATE_KNOWN) {
                                // Only the TV and STB Know screens receive the device name, as the
                                // name argument; the other Know screens get no arguments.
                                Bundle arguments = new Bundle();
                                arguments.putString("name", device.GetDeviceName());
                                FragmentDeviceKnowTVMain fragmentDeviceKnowTV = new FragmentDeviceKnowTVMain();
                                fragmentDeviceKnowTV.setArguments(arguments);
                                transaction.replace(R.id.fragment_container, fragmentDeviceKnowTV);
                                transaction.addToBackStack(null);
                                transaction.commit();
                            }
                        }
                        break;
                        case ETGlobal.ETDEVICE_TYPE_STB: {
                            if (device.GetDeviceState() == ETDevice.ETDEVICE_STATE_STUDY) {
                                FragmentDeviceStudySTB fragmentDeviceStudySTB = new FragmentDeviceStudySTB();
                                transaction.replace(R.id.fragment_container, fragmentDeviceStudySTB);
                                transaction.addToBackStack(null);
                                transaction.commit();
                            } else if (device.GetDeviceState() == ETDevice.ETDEVICE_STATE_KNOWN) {
                                Bundle arguments = new Bundle();
                                arguments.putString("name", device.GetDeviceName());
                                FragmentDeviceKnowSTBMain fragmentDeviceKnowSTB = new FragmentDeviceKnowSTBMain();
                                fragmentDeviceKnowSTB.setArguments(arguments);
                                transaction.replace(R.id.fragment_container, fragmentDeviceKnowSTB);
                                transaction.addToBackStack(null);
                                transaction.commit();
                            }
                        }
                        break;
                        case ETGlobal.ETDEVICE_TYPE_DVD: {
                            if (device.GetDeviceState() == ETDevice.ETDEVICE_STATE_STUDY) {
                                FragmentDeviceStudyDVD fragmentDeviceStudyDVD = new FragmentDeviceStudyDVD();
                                transaction.replace(R.id.fragment_container, fragmentDeviceStudyDVD);
                                transaction.addToBackStack(null);
                                transaction.commit();
                            } else if (device.GetDeviceState() == ETDevice.ETDEVICE_STATE_KNOWN) {
                                FragmentDeviceKnowDVDMain fragmentDeviceKnowDVD = new FragmentDeviceKnowDVDMain();
                                transaction.replace(R.id.fragment_container, fragmentDeviceKnowDVD);
                                transaction.addToBackStack(null);
                                transaction.commit();
                            }
                        }
                        break;
                        case ETGlobal.ETDEVICE_TYPE_FANS: {
                            if (device.GetDeviceState() == ETDevice.ETDEVICE_STATE_STUDY) {
                                FragmentDeviceStudyFANS fragmentDeviceStudyFANS = new FragmentDeviceStudyFANS();
                                transaction.replace(R.id.fragment_container, fragmentDeviceStudyFANS);
                                transaction.addToBackStack(null);
                                transaction.commit();
                            } else if (device.GetDeviceState() == ETDevice.ETDEVICE_STATE_KNOWN) {
                                FragmentDeviceKnowFANSMain fragmentDeviceKnowFANSMain = new FragmentDeviceKnowFANSMain();
                                transaction.replace(R.id.fragment_container, fragmentDeviceKnowFANSMain);
                                transaction.addToBackStack(null);
                                transaction.commit();
                            }
                        }
                        break;
                        case ETGlobal.ETDEVICE_TYPE_PJT: {
                            if (device.GetDeviceState() == ETDevice.ETDEVICE_STATE_STUDY) {
                                FragmentDeviceStudyPJT fragmentDeviceStudyPJT = new FragmentDeviceStudyPJT();
                                transaction.replace(R.id.fragment_container, fragmentDeviceStudyPJT);
                                transaction.addToBackStack(null);
                                transaction.commit();
                            } else if (device.GetDeviceState() == ETDevice.ETDEVICE_STATE_KNOWN) {
                                FragmentDeviceKnowPJTMain fragmentDeviceKnowPJT = new FragmentDeviceKnowPJTMain();
                                transaction.replace(R.id.fragment_container, fragmentDeviceKnowPJT);
                                transaction.addToBackStack(null);
                                transaction.commit();
                            }
                        }
                        break;
                        case ETGlobal.ETDEVICE_TYPE_LIGHT: {
                            if (device.GetDeviceState() == ETDevice.ETDEVICE_STATE_STUDY) {
                                FragmentDeviceStudyLight fragmentDeviceStudyLight = new FragmentDeviceStudyLight();
                                transaction.replace(R.id.fragment_container, fragmentDeviceStudyLight);
                                transaction.addToBackStack(null);
                                transaction.commit();
                            }
                        }
                        break;
                        case ETGlobal.ETDEVICE_TYPE_AIR: {
                            if (device.GetDeviceState() == ETDevice.ETDEVICE_STATE_STUDY) {
                                FragmentDeviceStudyAir fragmentDeviceStudyAir = new FragmentDeviceStudyAir();
                                transaction.replace(R.id.fragment_container, fragmentDeviceStudyAir);
                                transaction.addToBackStack(null);
                                transaction.commit();
                            } else if (device.GetDeviceState() == ETDevice.ETDEVICE_STATE_KNOWN) {
                                FragmentDeviceKnowAirMain fragmentDeviceKnowAirMain = new FragmentDeviceKnowAirMain();
                                transaction.replace(R.id.fragment_container, fragmentDeviceKnowAirMain);
                                transaction.addToBackStack(null);
                                transaction.commit();
                            }
                        }
                        break;
                        case ETGlobal.ETDEVICE_TYPE_CUSTOM: {
                            if (device.GetDeviceState() == ETDevice.ETDEVICE_STATE_STUDY) {
                                FragmentDeviceStudyCustom fragmentDeviceStudyCustom = new FragmentDeviceStudyCustom();
                                transaction.replace(R.id.fragment_container, fragmentDeviceStudyCustom);
                                transaction.addToBackStack(null);
                                transaction.commit();
                            }
                        }
                        break;
                        default:
                            break;
                    }
                    // Saved after every tap that is not the add entry, so the group and device
                    // indexes written above are part of the saved page whether or not a screen
                    // opened.
                    ETGlobal.mPage.save();
                }
                return true;
            }
        });
    }

    /**
     * Shows a name dialog for a new room. On OK it names the group, adds it to mPage, saves, and replaces
     * the given fragment with a new FragmentMain so the list is rebuilt from the page. Cancel discards
     * the group without adding it.
     */
    static void Group(final Fragment fragment, final ETGroup group) {
        // Static, so the host fragment is passed in explicitly. The name field starts with the
        // group's current name, which the callers shown here never set before calling.
        final View addView = LayoutInflater.from(fragment.getActivity())
                .inflate(R.layout.dialog_set_name, null);
        final EditText name = (EditText) addView
                .findViewById(R.id.edit_dialog_set_name_name);
        name.setText(group.GetGroupName());

        final AlertDialog DialogSetName = new AlertDialog.Builder(fragment.getActivity())
                .setView(addView)
                .setPositiveButton(R.string.str_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Whatever is in the field becomes the room name, including an empty
                        // string.
                        group.SetGroupName(name.getText().toString());
                        ETGlobal.mPage.AddGroup(group);
                        ETGlobal.mPage.save();
                        // A new FragmentMain replaces the host, so its onCreateView rebuilds the
                        // list from mPage with the new room. Its onCreate skips the defaults
                        // because mPage now has groups.
                        FragmentMain fragmentGroup = new FragmentMain();
                        FragmentTransaction transactionGroup = fragment.getActivity().getSupportFragmentManager().beginTransaction();
                        transactionGroup.replace(R.id.fragment_container, fragmentGroup);
                        transactionGroup.addToBackStack(null);
                        transactionGroup.commit();
                    }
                }).setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                }).create();

        DialogSetName.setTitle(R.string.str_dialog_set_name_title);
        DialogSetName.show();

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Each case opens a screen or a dialog. mPage is saved at the end of every click, including
     * ids with no case and the add chooser, which has changed nothing yet when save runs.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_bottom_groups:
                mLayoutBottomGroup.setBackgroundResource(R.color.color_layout_bottom_on);
                mLayoutBottomMore.setBackgroundResource(R.color.color_layout_bottom_off);

                // The rooms tab replaces this fragment with a fresh FragmentMain, which re-runs
                // onCreateView and reloads the list from mPage.
                FragmentMain fragmentGroup = new FragmentMain();
                FragmentTransaction transactionGroup = getActivity().getSupportFragmentManager().beginTransaction();
                transactionGroup.replace(R.id.fragment_container, fragmentGroup);
                transactionGroup.addToBackStack(null);
                transactionGroup.commit();
                // Both tabs record a marker string through setItem after committing, and the save
                // at the end of onClick includes it.
                ETGlobal.mPage.getInfo().setItem("1");

                break;

            case R.id.layout_bottom_more:
                mLayoutBottomGroup.setBackgroundResource(R.color.color_layout_bottom_off);
                mLayoutBottomMore.setBackgroundResource(R.color.color_layout_bottom_on);

                FragmentMore fragmentMore = new FragmentMore();
                FragmentTransaction transactionMore = getActivity().getSupportFragmentManager().beginTransaction();
                transactionMore.replace(R.id.fragment_container, fragmentMore);
                transactionMore.addToBackStack(null);
                transactionMore.commit();
                ETGlobal.mPage.getInfo().setItem("3");
                break;
            case R.id.image_fragment_top_back://add room or remote from top add button
                logger.debug("添加");

                // The chooser offers a room or a remote; each button dismisses the chooser after
                // acting, so only one path runs per opening.
                final View addView = LayoutInflater.from(getActivity())
                        .inflate(R.layout.dialog_set_button, null);

                final AlertDialog DialogSetName = new AlertDialog.Builder(getActivity())
                        .setView(addView)
                        .create();
                Button btn_room = (Button) addView.findViewById(R.id.btn_add_room);
                btn_room.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The same living-room group with image 1 as the context-menu add. Group
                        // shows its own naming dialog before anything is added.
                        ETGroup group = new ETGroup();
                        group.SetGroupType(ETGlobal.ETGROUP_TYPE_LIVINGROOM);
                        group.SetGroupRes(1);
                        try {
                            Group(FragmentMain.this, group);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        DialogSetName.dismiss();
                    }
                });
                Button btn_add_rmt = (Button) addView.findViewById(R.id.btn_add_rmt);
                btn_add_rmt.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Unlike the context-menu path, this leaves mCurrentGroupIndex and the
                        // stored group index as they were before opening the add screen.
                        FragmentDeviceAdd fragmentGroupAdd = new FragmentDeviceAdd();
                        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                        transaction.replace(R.id.fragment_container, fragmentGroupAdd);
                        transaction.addToBackStack(null);
                        transaction.commit();
                        DialogSetName.dismiss();
                    }
                });
                DialogSetName.show();
                break;
            case R.id.btn_help:
                // Opens FragmentSetting in the container the same way, with back returning here.
                FragmentSetting fragmentHelp = new FragmentSetting();
                FragmentTransaction transactionHelp = getActivity().getSupportFragmentManager().beginTransaction();
                transactionHelp.replace(R.id.fragment_container, fragmentHelp);
                transactionHelp.addToBackStack(null);
                transactionHelp.commit();

                break;
            default:
                break;
        }
        ETGlobal.mPage.save();
    }


    /**
     * Item listener for a view backed by mPage's full group list, where positions equal mPage
     * indexes and the add entry is a tappable item. The cast needs an adapter whose getItem
     * returns ETGroup, as GridAdapter's does. The add entry opens FragmentGroupAdd; any other room
     * is recorded as current and saved.
     */
    private class ItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> arg0, View view, int pos,
                                long arg3) {
            ETGroup group = (ETGroup) arg0.getItemAtPosition(pos);
            if (group.GetGroupType() == ETGlobal.ETGROUP_TYPE_ADD) {
                FragmentGroupAdd fragmentGroupAdd = new FragmentGroupAdd();
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.fragment_container, fragmentGroupAdd);
                transaction.addToBackStack(null);
                transaction.commit();
            } else {
                ETGlobal.mCurrentGroupIndex = pos;
                ETGlobal.mPage.getInfo().SetGroupIndex(pos);
                ETGlobal.mPage.save();
            }
        }
    }

    /**
     * A long press on a real room selects it and opens FragmentGroupMore. On the add entry it does
     * nothing but still returns true, which consumes the long press.
     */
    private class ItemLongClickListener implements AdapterView.OnItemLongClickListener {

        @Override
        public boolean onItemLongClick(AdapterView<?> arg0, View view, int pos,
                                       long arg3) {
            ETGroup group = (ETGroup) arg0.getItemAtPosition(pos);
            if (group.GetGroupType() != ETGlobal.ETGROUP_TYPE_ADD) {
                ETGlobal.mCurrentGroupIndex = pos;
                ETGlobal.mPage.getInfo().SetGroupIndex(pos);
                FragmentGroupMore fragmentGroupMore = new FragmentGroupMore();
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.fragment_container, fragmentGroupMore);
                transaction.addToBackStack(null);
                transaction.commit();
            }

            return true;
        }

    }

    /**
     * Reads mPage directly on each call instead of the group and child lists, so it includes the
     * add entry, and its positions match mPage indexes.
     */
    private class GridAdapter extends BaseAdapter {

        private LayoutInflater mInflater;

        public GridAdapter(Context context) {
            mInflater = LayoutInflater.from(context);

        }

        @Override
        public int getCount() {
            return ETGlobal.mPage.GetGroupCount();
        }

        @Override
        public Object getItem(int position) {
            return ETGlobal.mPage.GetGroup(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup par) {
            ViewHolder holder;

            // 列表项可重用，避免重复加载
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.fragment_grid_item,
                        null);
                holder = new ViewHolder();
                holder.image_fragment_grid_item = (ImageView) convertView
                        .findViewById(R.id.image_fragment_grid_item);
                holder.text_fragment_grid_item_name = (TextView) convertView
                        .findViewById(R.id.text_fragment_grid_item_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // 绑定数据
            holder.image_fragment_grid_item.setImageResource(ETGlobal.mGroupImages[ETGlobal.mPage.GetGroup(position).GetGroupRes()]);
            holder.text_fragment_grid_item_name.setText(ETGlobal.mPage.GetGroup(position).GetGroupName());

            return convertView;
        }

        // Used to cache the views for each item
        // so as to access them without looking them up everytime
        private class ViewHolder {
            ImageView image_fragment_grid_item;
            TextView text_fragment_grid_item_name;
        }
    }
}
