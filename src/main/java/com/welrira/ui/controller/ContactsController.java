/*
 * Builds a filterable, usage-sorted list of phone contacts from two content-provider loaders and
 * fills in contact photos in the background. Loader 1 reads contacts and loader 2 reads phone
 * rows, and both merge into contactsById. After every second finished load, buildAdapter flattens
 * each group into one item per number, adds a "new number" entry, sorts by the contacts_usage
 * table and hands a fresh ContactAdapter to the listener. Creating the adapter starts one
 * PhotoLoadTask per position, and each result is written back into the adapter and the matching
 * group. pendingPhotoTasks is shared by buildAdapter, the adapter and the tasks.
 */
package com.welrira.ui.controller;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.Editable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrira.data.db.UsageDatabaseHelper;
import com.welrira.io.IoUtils;
import com.welrira.legacy.R;
import com.welrira.utils.FormatUtils;
import com.welrira.view.FilterAdapter;
import com.welrira.view.FilterableItem;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"ConstantConditions", "unchecked"})
public final class ContactsController implements LoaderManager.LoaderCallbacks {

    public ContactAdapter adapter;

    // Keyed by contact id. Entries from both loaders merge here and persist across adapter
    // rebuilds, so a group keeps any photo a task stored on it.
    public final Map<String, ContactItemHolder.ContactGroup> contactsById = new HashMap<>();
    // Counts finished loads. buildAdapter runs each time the count reaches an even number.
    public volatile int loadedCount = 0;

    // Keyed by list position. A position that still has a task here gets no new task when an
    // adapter is built.
    public Map<Integer, ContactsController.PhotoLoadTask> pendingPhotoTasks = new HashMap<>();

    public ContactsListener listener;

    public FragmentActivity activity;

    @SuppressWarnings("unchecked")
    public interface ContactsListener {
        void onAdapterReady(FilterAdapter<ContactItemHolder> adapter);
    }

    public ContactsController(FragmentActivity activity) {
        this.activity = activity;
    }

    public void notifyListener() {
        if (listener != null) {
            listener.onAdapterReady(adapter);
        }
    }

    public void filterContacts(Editable text) {
        if (adapter != null) {
            adapter.getFilter().filter(text);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
        // Id 2 queries phone rows and any other id queries the contacts table; onLoadFinished only
        // handles ids 1 and 2.
        if (id != 2) {
            return new CursorLoader(activity, ContactsContract.Contacts.CONTENT_URI,
                            null,
                            null,
                            null, null);
        } else {
            return new CursorLoader(activity, ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                            null,
                            null,
                            null,
                            null);
        }
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        switch (loader.getId()) {
            case 1:
                Cursor cursor = (Cursor)data;
                if (cursor.moveToFirst()) {
                    do {
                        String id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                        String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

                        // Only contacts flagged as having a phone number get a group here, but the
                        // phone loader can still create a group that has no name.
                        if (cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER)).equalsIgnoreCase("1")) {
                            ContactItemHolder.ContactGroup group = contactsById.get(id);
                            if (group == null) {
                                group = new ContactItemHolder.ContactGroup();
                            }
                            group.name = name;
                            group.id = id;
                            contactsById.put(id, group);
                        }
                    } while (cursor.moveToNext());
                }
                break;
            case 2:
                cursor = (Cursor)data;
                if (cursor.moveToFirst()) {
                    do {
                        String id = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
                        String phoneNo = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        ContactItemHolder.ContactGroup group = contactsById.get(id);
                        if (group == null) {
                            group = new ContactItemHolder.ContactGroup();
                        }
                        // The numbers form a set, so a number listed twice for one contact yields
                        // a single list item.
                        group.phoneNumbers.add(phoneNo);
                        group.id = id;
                        contactsById.put(id, group);
                    } while (cursor.moveToNext());
                }
                break;
        }
        // Each loader is destroyed once its cursor is consumed, so startOrRestartLoader later
        // finds none and calls initLoader for a new query.
        activity.getSupportLoaderManager().destroyLoader(loader.getId());
        ++loadedCount;
        // Example: when the second load finishes the count becomes 2 and the adapter is built, and
        // a further pair of loads makes it 4 and rebuilds it.
        if (loadedCount % 2 == 0) {
            buildAdapter();
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // Resetting clears the count so the next pair of loads starts over.
        loadedCount = 0;
    }

    // Restarts an existing loader so it queries again, otherwise creates it; either way the
    // results arrive in onLoadFinished.
    public void startOrRestartLoader(int loaderId) {
        final LoaderManager loaderManager = activity.getSupportLoaderManager();
        Loader<Cursor> loader = loaderManager.getLoader(loaderId);
        if (loader != null) {
            loaderManager.restartLoader(loaderId, null, this);
        } else {
            loaderManager.initLoader(loaderId, null, this);
        }
    }

    // Reads the whole contacts_usage table into a map from phone number to frequency, closes the
    // database, and returns a comparator over that map.
    private Comparator<ContactItemHolder> createUsageComparator(final ContactItemHolder newNumberItem) {
        UsageDatabaseHelper contractsDb = new UsageDatabaseHelper(activity);
        final SQLiteDatabase db = contractsDb.getReadableDatabase();
        Cursor cursor = db.query("contacts_usage", null, null, null, null, null, null);

        final Map<String, Integer> usageByPhone = new HashMap<>();
        if (cursor.moveToFirst()) {
            do {
                usageByPhone.put(
                        cursor.getString(cursor.getColumnIndex("phone_number")),
                        cursor.getInt(cursor.getColumnIndex("usage_frequency")));
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();

        return new Comparator<ContactItemHolder>() {
            @Override
            public int compare(ContactItemHolder lhs, ContactItemHolder rhs) {
                // The new-number item sorts before every other item.
                if (newNumberItem.equals(lhs)) {
                    return -1;
                }
                if (newNumberItem.equals(rhs)) {
                    return 1;
                }
                // A zero frequency is looked up lazily from the map. Numbers missing from the
                // table stay 0 because setUsageFrequency turns null into 0.
                if (lhs.usageFrequency == 0) {
                    lhs.setUsageFrequency(usageByPhone.get(lhs.phoneNumber));
                }
                if (rhs.usageFrequency == 0) {
                    rhs.setUsageFrequency(usageByPhone.get(rhs.phoneNumber));
                }
                // Higher frequency sorts first, for example lhs 5 and rhs 2 give 2 - 5 = -3, so
                // lhs comes first. Ties are broken by display name ignoring case, with blank names
                // treated as empty.
                int cmp = rhs.usageFrequency - lhs.usageFrequency;
                String lhsName = FormatUtils.isNotBlank(lhs.displayName) ?
                        lhs.displayName : "";
                String rhsName = FormatUtils.isNotBlank(rhs.displayName) ?
                        rhs.displayName : "";
                return cmp == 0 ? lhsName.compareToIgnoreCase(rhsName) : cmp;
            }
        };
    }

    // Rebuilds the whole list from contactsById, and does nothing when activity is null.
    public void buildAdapter() {
        if (activity == null) {
            return;
        }

        List<ContactItemHolder> ContactItemHolders = new ArrayList<>();

        for (String id : contactsById.keySet()) {
            List<ContactItemHolder> items = contactsById.get(id).build();
            ContactItemHolders.addAll(items);
        }

        NewNumberItem newNumberItem = new NewNumberItem(activity);
        ContactItemHolders.add(newNumberItem);
        // Sorting puts the new-number item at index 0, which is the element the adapter
        // constructor passes to its superclass.
        Collections.sort(ContactItemHolders, createUsageComparator(newNumberItem));
        // Old tasks are cancelled and dropped because their positions refer to the previous list;
        // left in the map, they would stop the new adapter from starting tasks for those
        // positions. A cancelled AsyncTask does not run onPostExecute.
        for (PhotoLoadTask task : pendingPhotoTasks.values()) {
            task.cancel(false);
        }
        pendingPhotoTasks.clear();
        adapter = new ContactAdapter(activity, ContactItemHolders);
        if (listener != null) {
            listener.onAdapterReady(adapter);
        }
    }

    // One list row: a single phone number of a contact, with the contact id kept in phoneId for
    // the photo lookup.
    public static class ContactItemHolder implements FilterableItem {

        @SuppressWarnings("unused")
        public enum Type {
            CONTACT,
            NEW_NUMBER
        }

        public final String phoneNumber;

        Bitmap photo;
        final String phoneId;
        final String displayName;
        /**
         * Zero means the value has not been looked up yet, and the comparator fills it from the
         * usage table.
         */
        public int usageFrequency;

        protected ContactItemHolder(String phoneId, String displayName, String phoneNumber, Bitmap photo) {
            this.phoneId = phoneId;
            this.displayName = displayName;
            this.phoneNumber = phoneNumber;
            this.photo = photo;
            this.usageFrequency = 0;
        }

        public Type getType() {
            return Type.CONTACT;
        }

        @Override
        public String getFilterText() {
            return displayName;
        }

        public final void setUsageFrequency(Integer usageFrequency) {
            if (usageFrequency == null) {
                this.usageFrequency = 0;
            } else {
                this.usageFrequency = usageFrequency;
            }
        }

        public static final class ContactGroup {

            String id;
            String name;
            Set<String> phoneNumbers = new HashSet<>();
            Bitmap photo;

            protected ContactGroup() {}

            /**
             * Makes one holder per phone number, all sharing the group's id, name and current
             * photo. A group with no numbers yields no rows.
             */
            public final List<ContactItemHolder> build() {
                List<ContactItemHolder> items = new ArrayList<>();
                for (String number : phoneNumbers) {
                    items.add(new ContactItemHolder(id, name, number, photo));
                }

                return items;
            }
        }
    }

    // The pinned "new number" row, with id "0", no phone number, a bundled icon and empty filter
    // text.
    public static final class NewNumberItem extends ContactItemHolder {
        public NewNumberItem(Context context) {
            super("0", context.getString(R.string.new_number), null, BitmapFactory.decodeResource(context.getResources(), R.drawable.new_number));
        }

        @Override
        public Type getType() {
            return Type.NEW_NUMBER;
        }

        @Override
        public String getFilterText() {
            return "";
        }
    }

    @SuppressWarnings("unchecked")
    public final class ContactAdapter extends FilterAdapter<ContactItemHolder> {

        private Paint textPaint;
        private Paint backgroundPaint;
        private int padding;
        private int iconSize;

        /**
         * Starts a photo task for each position that has none pending, then derives the icon
         * geometry: the placeholder side is ranking_icon_size minus navi_padding.
         */
        ContactAdapter(Context context, List<ContactItemHolder> list) {
            super(context, list, list.get(0));
            for (int i = 0; i < this.items.size(); ++i) {
                ContactItemHolder holder = this.getItemAt(i);
                if (!pendingPhotoTasks.containsKey(i)) {
                    PhotoLoadTask task = new PhotoLoadTask(i, holder);
                    task.execute();
                    pendingPhotoTasks.put(i, task);
                }
            }
            padding = activity.getResources().getDimensionPixelSize(R.dimen.navi_padding);
            iconSize = activity.getResources().getDimensionPixelSize(R.dimen.ranking_icon_size) - padding;

            backgroundPaint = new Paint();
            backgroundPaint.setColor(activity.getResources().getColor(R.color.navi_auxiliary));
            backgroundPaint.setStyle(Paint.Style.FILL_AND_STROKE);

            textPaint = new Paint();
            textPaint.setColor(activity.getResources().getColor(R.color.white));
            textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        }

        /**
         * Stores a loaded photo on the item at that position and redraws the list.
         */
        public void setPhoto(int position, Bitmap photo) {
            FilterableItem item = (FilterableItem) items.get(position);
            ((ContactItemHolder)item).photo = photo;
            this.notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ContactItemHolder holder = this.getItemAt(position);

            if (convertView == null) {
                convertView = View.inflate(context, R.layout.contact_list_item, null);
            }

            TextView title = ((TextView)convertView.findViewById(R.id.listivew_item_title));
            title.setText(holder.displayName);

            TextView subtitle = ((TextView)convertView.findViewById(R.id.listivew_item_subtitle));
            // The new-number row hides the subtitle and uses its fixed icon, while contacts show
            // their number and photo.
            if (holder.getType() == ContactItemHolder.Type.NEW_NUMBER) {
                subtitle.setVisibility(View.GONE);
            } else {
                subtitle.setVisibility(View.VISIBLE);
                subtitle.setText(holder.phoneNumber);
            }
            ImageView imageView = (ImageView)convertView.findViewById(R.id.listview_icon);
            if (holder.getType() == ContactItemHolder.Type.NEW_NUMBER) {
                imageView.setImageResource(R.drawable.new_number);
            } else {
                if (holder.photo != null) {
                    imageView.setImageBitmap(holder.photo);
                } else {
                    Bitmap bmp = Bitmap.createBitmap(iconSize, iconSize, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bmp);
                    canvas.drawCircle(iconSize / 2, iconSize / 2, iconSize / 2, backgroundPaint);
                    if (holder != null && FormatUtils.isNotBlank(holder.displayName)) {
                        float[] widths = new float[1];
                        textPaint.setTextSize((float)iconSize - 4 * padding);
                        textPaint.getTextWidths(holder.displayName, 0, 1, widths);
                        canvas.drawText(holder.displayName, 0, 1, (iconSize - widths[0]) / 2, padding + textPaint.getTextSize(), textPaint);
                    }
                    imageView.setImageBitmap(bmp);
                }
            }

            return convertView;
        }
    }

    // Loads one contact's photo off the UI thread and delivers it by list position.
    public final class PhotoLoadTask extends AsyncTask {

        private ContactItemHolder holder;
        private int position;

        public PhotoLoadTask(int position, ContactItemHolder holder) {
            this.holder = holder;
            this.position = position;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return loadPhoto();
        }

        @Override
        protected void onPostExecute(Object object) {
            // A null result leaves the placeholder in place, and the task is removed from
            // pendingPhotoTasks in either case.
            Bitmap bitmap = (Bitmap)object;
            super.onPostExecute(bitmap);
            if (bitmap != null) {
                if (adapter != null) {
                    adapter.setPhoto(position, bitmap);
                }
                // Storing the photo on the group lets the next buildAdapter pass it straight into
                // the new items.
                ContactItemHolder.ContactGroup group = contactsById.get(holder.phoneId);
                if (group != null) {
                    group.photo = bitmap;
                }
            }
            pendingPhotoTasks.remove(position);
        }

        /**
         * Parses phoneId as a contact id, opens that contact's high-resolution photo stream,
         * decodes it and crops it to a circle. A missing stream or a SecurityException gives null.
         */
        private Bitmap loadPhoto() {
            try {
                Bitmap photo = null;
                Uri contactUri = ContentUris.withAppendedId(
                        ContactsContract.Contacts.CONTENT_URI, Long.parseLong(holder.phoneId));
                InputStream photoDataStream = ContactsContract.Contacts.openContactPhotoInputStream(
                        activity.getContentResolver(),
                        contactUri, true);
                photo = BitmapFactory.decodeStream(photoDataStream);
                if (photoDataStream != null) {
                    IoUtils.closeQuietly(photoDataStream);
                    return cropToCircle(photo);
                }
            } catch (SecurityException e) {
                return null;
            }
            return null;
        }
    }

    // Returns a square whose side is the shorter edge, with the image drawn from its top-left
    // corner and masked to the inscribed circle. Example: a 120x80 image gives an 80x80 output and
    // radius 40, so the right 40 pixels are cut off.
    private static Bitmap cropToCircle(Bitmap bitmap) {
        Bitmap output;

        if (bitmap.getWidth() > bitmap.getHeight()) {
            output = Bitmap.createBitmap(bitmap.getHeight(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        } else {
            output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getWidth(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(output);
        final int color = 0xFF424242;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        float r = 0;

        if (bitmap.getWidth() > bitmap.getHeight()) {
            r = bitmap.getHeight() / 2;
        } else {
            r = bitmap.getWidth() / 2;
        }

        paint.setAntiAlias(true);
        // Clears the canvas to transparent and paints an opaque circle; SRC_IN then keeps image
        // pixels only where that circle was drawn.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawCircle(r, r, r, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }
}
