/*
 * Shows the call block list and two switches, each writing one bit of the block flag preference.
 * onCreate tells CallerFacade the screen is shown (undone in onDestroy), then sets up the toolbar,
 * finds views and loads the list from the block store into BlockAdapter. Adding through the dialog
 * or deleting from a row first changes the store, then the adapter, and sends a ContactStateHolder
 * on EventBus with the new blocked state. The adapter's notifyDataSetChanged override re-evaluates
 * the header on every list change, so the add-number link shows in the header when the list has
 * items and in the empty view otherwise.
 */
package com.renrafen.caller.core.activity;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.renrafen.caller.core.R;

import java.util.ArrayList;
import java.util.List;

import app.caller.CallerPrefs;
import app.call.block.BlockEntry;
import app.call.block.CallBlockStore;
import app.event.EventBus;
import app.model.ContactStateHolder;
import app.caller.core.CallerFacade;
import app.util.DensityUtils;

/**
 * Lists blocked numbers and has two switches that toggle bits of the block flag preference.
 * Additions and removals go to the store and are broadcast through EventBus.
 */
public class BlockManagerActivity extends BaseActivity {
    public ListView blockListView ;
    public Switch fakeInBlockSwitch;
    public Switch notInContactsSwitch;
    public BlockAdapter adapter;
    public View addNumberHeader;

    public CallBlockStore repository;
    /**
     * Static pass-throughs through which the inner adapter and holder reach the activity's header
     * logic, store and adapter.
     */
    public static void refreshHeaderVisibility(BlockManagerActivity blockManagerActivity) {
        blockManagerActivity.updateEmptyState();
    }

    public static CallBlockStore getRepository(BlockManagerActivity blockManagerActivity) {
        return blockManagerActivity.repository;
    }

    public static BlockAdapter getAdapter(BlockManagerActivity blockManagerActivity) {
        return blockManagerActivity.adapter;
    }
    /**
     * The order matters: setupContent uses the views found by findViews and the store it fetches,
     * so findViews must run first.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CallerFacade.notifyBlockManagerShown(BlockManagerActivity.this);
        setContentView(R.layout.caller_core_activity_block_layout);
        setupToolbar();
        findViews();
        setupContent();
    }

    @Override
    public void onDestroy() {
        // Paired with notifyBlockManagerShown in onCreate.
        CallerFacade.notifyBlockManagerClosed(BlockManagerActivity.this);
        super.onDestroy();
    }

    /**
     * The toolbar's up arrow behaves exactly like the back button.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    public final void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.actionBar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setHomeButtonEnabled(true);
            // Below Lollipop the bar gets an explicit background drawable; newer versions keep the
            // toolbar's own look.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                Drawable shape = getResources().getDrawable(R.drawable.caller_core_shape_boarder_solid);
                actionBar.setBackgroundDrawable(shape);
            }
        }
    }

    public final void findViews() {
        blockListView = findViewById(R.id.blockListView);
        fakeInBlockSwitch = findViewById(R.id.switch_fake_in_block_list);
        notInContactsSwitch = findViewById(R.id.switch_num_not_in_contacts);
        addNumberHeader = findViewById(R.id.tv_add_num_in_header);
    }

    /**
     * Switches are set from the stored flag before their listeners are attached, so the initial
     * setChecked calls do not write the preference back.
     */
    public final void setupContent() {
        repository = CallerFacade.getBlockStore();
        int blockFlag = CallerPrefs.getBlockFlag(this);
        if ((blockFlag & CallerPrefs.BLOCK_FLAG_BLACK_LIST) != 0) {
            fakeInBlockSwitch.setChecked(true);
        }
        if ((blockFlag & CallerPrefs.BLOCK_FLAG_NON_CONTACTS) != 0) {
            notInContactsSwitch.setChecked(true);
        }

        // The flag is re-read on every change so the other switch's bit is kept: with only
        // BLOCK_FLAG_NON_CONTACTS set, checking this switch stores both bits, and unchecking it
        // clears only BLOCK_FLAG_BLACK_LIST.
        fakeInBlockSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            int flag = CallerPrefs.getBlockFlag(BlockManagerActivity.this);
            CallerPrefs.setBlockFlag(BlockManagerActivity.this,isChecked ? flag | CallerPrefs.BLOCK_FLAG_BLACK_LIST : flag & (~CallerPrefs.BLOCK_FLAG_BLACK_LIST));
        });

        notInContactsSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            int flag = CallerPrefs.getBlockFlag(BlockManagerActivity.this);
            CallerPrefs.setBlockFlag(BlockManagerActivity.this,isChecked ? flag | CallerPrefs.BLOCK_FLAG_NON_CONTACTS : flag & (~CallerPrefs.BLOCK_FLAG_NON_CONTACTS));
        });

        // The field is assigned before setItems, because setItems triggers notifyDataSetChanged,
        // which calls updateEmptyState, which reads this field.
        adapter = new BlockAdapter();
        List<BlockEntry>  data = repository.getBlockList();
        adapter.setItems(data);
        blockListView.setAdapter(adapter);
        View emptyRoot = findViewById(R.id.listViewEmptyRoot);
        emptyRoot.findViewById(R.id.tv_add_num_in_empty).setOnClickListener( view -> showAddNumberDialog());
        // The ListView shows emptyRoot only while the adapter is empty, and the header is hidden
        // then, so one add link is visible at a time.
        blockListView.setEmptyView(emptyRoot);
        updateEmptyState();
        addNumberHeader.setOnClickListener(view -> showAddNumberDialog());
    }

    public final void updateEmptyState() {
        boolean isEmpty = adapter.isEmpty();
        addNumberHeader.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
    }



    /**
     * One holder per inflated row, kept in the view's tag; boundItem is replaced on each bind, so
     * the delete listener always acts on the entry currently shown.
     */
    public class BlockItemHolder {
        public final ImageView avatarView;
        public final View deleteButton;
        public final TextView nameView;

        public BlockEntry boundItem;
        public BlockItemHolder(View root) {
            avatarView = root.findViewById(R.id.iv_avatar);
            deleteButton = root.findViewById(R.id.iv_action_delete_block);
            nameView = root.findViewById(R.id.tv_name_or_num);
            // Deletes from the store by id, removes the same entry from the adapter, then
            // broadcasts the number as no longer blocked.
            deleteButton.setOnClickListener(view -> {
                if (boundItem == null) return;
                CallBlockStore repository = getRepository(BlockManagerActivity.this);
                repository.removeBlock(boundItem.getId());
                getAdapter(BlockManagerActivity.this).removeItem(boundItem);
                //通知更新UI
                ContactStateHolder stateHolder = new ContactStateHolder();
                stateHolder.setNumber(boundItem.getNumber());
                stateHolder.setBlocked(false);
                EventBus.getDefault().dispatch(stateHolder);
            });
        }

        public void bind(BlockEntry item) {
            this.boundItem = item;
            String name = item.getName();
            avatarView.setImageResource(R.drawable.caller_core_icon_contact_blocked_avatar);
            if (TextUtils.isEmpty(name)) {
                nameView.setText(item.getNumber());
            } else {
                // A named entry shows as "name(number)", for example "Ann(555123)"; an unnamed one
                // shows just the number.
                nameView.setText(String.format("%s(%s)", name, item.getNumber()));
            }
        }

    }


    /**
     * Holds its own list copy, so changes must go through setItems, addItem or removeItem to keep
     * the screen and header in step.
     */
    public class BlockAdapter extends BaseAdapter {
        public final List<BlockEntry> blockedItems = new ArrayList<>();

        public BlockAdapter(){
        }

        public void setItems(List<BlockEntry> data) {
            blockedItems.clear();
            blockedItems.addAll(data);
            notifyDataSetChanged();
        }

        public void removeItem(BlockEntry item) {
            blockedItems.remove(item);
            notifyDataSetChanged();
        }
        @Override
        public int getCount() {
            return blockedItems.size();
        }

        @Override
        public BlockEntry getItem(int position) {
            return blockedItems.get(position);
        }

        /**
         * Row ids are the store ids, which is why hasStableIds can report true.
         */
        @Override
        public long getItemId(int position) {
            return getItem(position).getId();
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        /**
         * Reuses recycled rows: a holder is made only when a new view is inflated, and later calls
         * rebind it from the tag.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.caller_core_layout_block_item,parent,false);
                BlockItemHolder boundHolder = new BlockItemHolder(convertView);
                convertView.setTag(boundHolder);
            }
            BlockItemHolder itemHolder =(BlockItemHolder)convertView.getTag();
            BlockEntry item = getItem(position);
            itemHolder.bind(item);
            return convertView;
        }

        public void addItem(BlockEntry item) {
            blockedItems.add(item);
            notifyDataSetChanged();
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
            refreshHeaderVisibility(BlockManagerActivity.this);
        }
    }

    /**
     * Asks for a phone number and blocks it. Input is trimmed and empty input is ignored; a
     * negative id from addBlock aborts with nothing broadcast or listed. Otherwise the new entry
     * has an empty name, is broadcast as blocked, and is appended to the list.
     */
    public final void showAddNumberDialog() {
        final EditText editText = new EditText(BlockManagerActivity.this);
        editText.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtils.dpToPx(BlockManagerActivity.this,40f)));
        editText.setInputType(InputType.TYPE_CLASS_PHONE);
        editText.setHint(R.string.caller_core_block_input_hint);
        int padding = DensityUtils.dpToPx(BlockManagerActivity.this,10f);
        editText.setPadding(padding,padding,padding,padding);
        AlertDialog.Builder builder = new AlertDialog.Builder(BlockManagerActivity.this);
        builder.setView(editText);
        builder.setTitle(R.string.caller_core_add_a_phone_number);
        builder.setPositiveButton(R.string.caller_core_block, (dialog, which) -> {
            dialog.dismiss();
            String phone = editText.getText().toString().trim();
            if (TextUtils.isEmpty(phone)) {
                return;
            }
            BlockEntry blockItem = new BlockEntry();
            long id = repository.addBlock(phone, "", CallerPrefs.BLOCK_TYPE_BLACK_LIST);
            if (id < 0) return;
            blockItem.setId(id);
            blockItem.setName("");
            blockItem.setNumber(phone);
            blockItem.setType(CallerPrefs.BLOCK_TYPE_BLACK_LIST);

            //更新通知到开启拦截的组件
            ContactStateHolder stateHolder = new ContactStateHolder();
            stateHolder.setNumber(phone);
            stateHolder.setBlocked(true);
            EventBus.getDefault().dispatch(stateHolder);
            adapter.addItem(blockItem);
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
