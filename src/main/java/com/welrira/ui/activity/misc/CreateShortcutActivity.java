/*
 * Lets the user build a shortcut to a favourite location from a name, a transport mode and one of
 * eight icons. Each change of mode or icon redraws shortcutBitmap by layering a background, a
 * scaled mode overlay at a fixed offset and the chosen icon in the top-right corner, then shows
 * the result in the preview. The destination comes from the launching intent, and the mode and
 * icon survive recreation through saved state. Views are looked up and filled in onServiceBound,
 * and the create button hands the current name, bitmap, destination and mode to ShortcutHelper
 * before closing.
 */
package com.welrira.ui.activity.misc;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welrira.legacy.R;
import com.welrira.net.protocol.objects.FavoriteLocation;
import com.welrira.services.context.ContextService;
import com.welrira.ui.activity.core.CoreActivity;
import com.welrira.ui.controller.ShortcutHelper;
import com.welrira.utils.DataChunkParcelable;
import com.welrira.view.GridViewWithoutScroll;

public class CreateShortcutActivity
        extends CoreActivity
        implements TransportModeSelector.TransportModeListener {

    /**
     * Order matters: the first entry is the default icon on a fresh start, and the grid lists the
     * icons in this order.
     */
    private static final int[] shortcutIcons = new int[]{
            R.drawable.shortcut1,
            R.drawable.shortcut2,
            R.drawable.shortcut3,
            R.drawable.shortcut4,
            R.drawable.shortcut5,
            R.drawable.shortcut6,
            R.drawable.shortcut7,
            R.drawable.shortcut8
    };
    private FavoriteLocation destination;
    private ShortcutIconAdapter iconAdapter;
    private EditText nameField;
    private Bitmap shortcutBitmap;
    private ShortcutHelper shortcutController;
    private ImageView iconPreview;

    private TransportModeSelector routeKindSelector;
    /**
     * Drawable id of the overlay for the current routeKind, looked up in routeKindOverlays; a mode
     * with no entry there gives 0.
     */
    private int routeKindOverlay;
    private SparseIntArray routeKindOverlays;

    /**
     * Holds a drawable id, not an index into shortcutIcons.
     */
    private int userIconResId;

    /**
     * Mode tag in the range 1 to 4, matching the keys of routeKindOverlays.
     */
    private int routeKind;

    private Paint paint;
    private Matrix matrix;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_shortcut);
        final Intent callingIntent = getIntent();
        destination = FavoriteLocation.fromStorage(DataChunkParcelable.fromIntent(callingIntent, "param.destination"));
        int defaultRouteKindTag = -1;
        if (savedInstanceState != null) {
            // retrieve default "route kind"
            defaultRouteKindTag = savedInstanceState.getInt("route.kind", -1);
        }
        // -1 marks that no value was saved, so a fresh start uses tag 1, which maps to the car
        // overlay.
        this.routeKind = defaultRouteKindTag == -1 ? 1 : defaultRouteKindTag;

        // After recreation the saved icon is used, with the second icon as the fallback when the
        // key is absent; a fresh start uses the first icon.
        this.userIconResId = savedInstanceState != null
                ? savedInstanceState.getInt("user.type", shortcutIcons[1])
                : shortcutIcons[0];

        this.routeKindOverlays = new SparseIntArray();
        this.routeKindOverlays.put(1, R.drawable.overlay_car);
        this.routeKindOverlays.put(2, R.drawable.overlay_pedestrian);
        this.routeKindOverlays.put(3, R.drawable.overlay_public_transport);
        this.routeKindOverlays.put(4, R.drawable.overlay_bike);

        this.iconAdapter = new ShortcutIconAdapter(this);
        this.routeKindSelector = new TransportModeSelector((LinearLayout) this.findViewById(R.id.route_kinds));
        this.routeKindSelector.listener = this;

        paint = new Paint();
        matrix = new Matrix();
        shortcutController = new ShortcutHelper(this);
    }

    @Override
    protected void onServiceBound(boolean bundleLoaded, ContextService cs) {
        super.onServiceBound(bundleLoaded, cs);
        nameField = (EditText) findViewById(R.id.shortcut_name);
        iconPreview = (ImageView) findViewById(R.id.shortcut_icon_preview);

        nameField.setText(destination.getDisplayName());

        routeKindSelector.setVisibleModes(cs.session.settings.remoteData.store.getRoutes());
        routeKindSelector.selectModeByTag(routeKind);
        // Called directly so that on every bind the overlay id is set and the preview is drawn for
        // the restored mode.
        onModeSelected(routeKind);

        final GridViewWithoutScroll iconsGrid = (GridViewWithoutScroll) findViewById(R.id.user_icons_grid);
        final ShortcutIconAdapter adapter = iconAdapter;
        final int[] icons = shortcutIcons;
        // Cleared first so that a repeated bind does not add the icons twice.
        adapter.clear();
        if (adapter.selectedIcon == -1) {
            adapter.selectedIcon = icons[0];
        }

        for (int i : icons) {
            adapter.add(i);
        }

        iconsGrid.setAdapter(adapter);
        iconsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stores the drawable id at the clicked position, then redraws before the
                // selection highlight is updated.
                userIconResId = CreateShortcutActivity.this.iconAdapter.getItem(position);
                view.setEnabled(false);
                CreateShortcutActivity.this.drawShortcutBitmap();
                CreateShortcutActivity.this.updateIconSelection();
            }
        });

        updateIconSelection();

        matrix.reset();
        matrix.postRotate(180);
    }

    /**
     * Copies userIconResId into the adapter and refreshes the grid; it runs after every pick and
     * once on bind.
     */
    protected final void updateIconSelection() {
        ShortcutIconAdapter adapter = iconAdapter;
        adapter.selectedIcon = userIconResId;
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("route.kind", routeKind);
        outState.putInt("user.type", userIconResId);
    }

    public void onCreateShortcutClicked(View v) {
        String name = ((EditText) findViewById(R.id.shortcut_name)).getText().toString();
        // Line breaks become spaces and the ends are trimmed, so "Home\nOffice " becomes "Home
        // Office".
        name = name.replaceAll("\\n|\\r", " ").trim();
        // The activity closes right after handing over, whatever the helper then does with the
        // request.
        shortcutController.onCreateShortcutClicked(this, name, shortcutBitmap, destination, routeKind);
        finish();
    }

    @Override
    public final void onModeSelected(int routeKind) {
        this.routeKind = routeKind;
        routeKindOverlay = routeKindOverlays.get(routeKind);
        drawShortcutBitmap();
    }

    /**
     * Needs iconPreview, so it can only run after onServiceBound has looked up the views. The
     * preview is detached and the old bitmap recycled before a new one is built, so the ImageView
     * is never left holding a recycled bitmap. The background sets the final size, and the decoded
     * overlay and icon bitmaps are recycled as soon as they have been drawn.
     */
    private void drawShortcutBitmap() {
        iconPreview.setImageBitmap(null);

        if (shortcutBitmap != null) {
            shortcutBitmap.recycle();
        }

        final Resources resources = getResources();

        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;

        final Bitmap background = BitmapFactory.decodeResource(resources, R.drawable.shortcut_bg, options);
        final int width = background.getWidth();
        final int height = background.getHeight();

        // The background is copied into a new bitmap because a decoded resource bitmap is
        // immutable and cannot back a Canvas.
        shortcutBitmap = Bitmap.createBitmap(width, height, background.getConfig());
        Canvas canvas = new Canvas(shortcutBitmap);
        canvas.drawBitmap(background, 0, 0, null);
        background.recycle();
        paint.setFilterBitmap(true);

        final float mainIconToBgLeftMargin = resources.getDimension(R.dimen.shortcut_route_kind_x);
        final float mainIconToBgTopMargin = resources.getDimension(R.dimen.shortcut_route_kind_y);
        final Bitmap mainIcon = BitmapFactory.decodeResource(resources, routeKindOverlay);
        final int width1 = mainIcon.getWidth();
        final int height1 = mainIcon.getHeight();
        Rect mainIconBounds = new Rect(0, 0, width1, height1);
        final float scale = 0.4F;
        // The overlay is drawn at 40% of its own size at the dimension offsets: a 100x80 overlay
        // at offsets (10, 12) fills the rectangle (10, 12, 50, 44).
        canvas.drawBitmap(mainIcon, mainIconBounds, new RectF(mainIconToBgLeftMargin, mainIconToBgTopMargin, mainIconToBgLeftMargin + mainIconBounds.width() * scale, mainIconToBgTopMargin
                + mainIconBounds.height() * scale), paint);
        mainIcon.recycle();

        float overlaySize = resources.getDimension(R.dimen.shortcut_scaled_user_icon_size);
        Bitmap userIcon = BitmapFactory.decodeResource(resources, userIconResId);
        final int width2 = userIcon.getWidth();
        final int height2 = userIcon.getHeight();
        Rect overlayBounds = new Rect(0, 0, width2, height2);
        // The icon is scaled into a square flush with the top-right corner whatever its own pixel
        // size: a 96-wide background with a 40 icon size gives (56, 0, 96, 40).
        canvas.drawBitmap(userIcon, overlayBounds, new RectF(width - overlaySize, 0, width, overlaySize), paint);
        userIcon.recycle();

        iconPreview.setImageBitmap(shortcutBitmap);
    }

    /**
     * Uses the same key onCreate reads; ExternalCreateShortcutActivity builds its intent through
     * this method.
     */
    public static Intent createIntent(Activity caller, FavoriteLocation destination) {
        return new Intent(caller, CreateShortcutActivity.class)
                .putExtra("param.destination", DataChunkParcelable.fromBuilder(destination));
    }

    public static void start(Activity caller, FavoriteLocation destination) {
        caller.startActivity(createIntent(caller, destination));
    }
}
