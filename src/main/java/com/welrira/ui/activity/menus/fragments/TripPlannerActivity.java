/*
 * Hosts a RouteFragment where the user edits a multi-waypoint TripPlan and turns it into a stored
 * route. The plan is built once by initPlanner from the intent extras and any saved instance
 * state. initPlanner is called from both onServiceBound and onActivityResultPostService. Waypoints
 * are picked in child activities started with the request codes below, and each result is written
 * back into the plan in onActivityResultPostService. Computing stores the route and hands over to
 * the map screen. Optimizing first asks for service right 2, then runs a server job whose
 * reordered result is saved. Back shows RouteModifiedDialog when the plan differs from what was
 * stored.
 */
package com.welrira.ui.activity.menus.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.welrira.exceptions.JobException;
import com.welrira.exceptions.RemoteServiceException;
import com.welrira.jobs.IndexedRequestJob;
import com.welrira.jobs.Job;
import com.welrira.datamodel.PointLocation;
import com.welrira.jobs.SessionRequestJob;
import com.welrira.legacy.R;
import com.welrira.model.FavoritesService;
import com.welrira.model.planner.PlannerListener;
import com.welrira.model.planner.PlannerModelListener;
import com.welrira.model.planner.TripPlan;
import com.welrira.model.storage.StorageHolder;
import com.welrira.net.protocol.messages.ErrorResponse;
import com.welrira.net.protocol.messages.ListRequest;
import com.welrira.net.protocol.objects.DateRange;
import com.welrira.net.protocol.objects.FavoriteLocation;
import com.welrira.net.protocol.objects.ListEntry;
import com.welrira.net.protocol.objects.LocationInfo;
import com.welrira.net.protocol.objects.PlaceDescriptor;
import com.welrira.net.protocol.objects.PointDeclaration;
import com.welrira.net.protocol.objects.ServiceTime;
import com.welrira.net.protocol.objects.Waypoint;
import com.welrira.net.protocol.objects.WaypointList;
import com.welrira.services.context.ContextService;
import com.welrira.services.core.CategoryFilterManager;
import com.welrira.services.core.CoreServiceContext;
import com.welrira.services.navigation.SectionEntryBuilder;
import com.welrira.services.routes.RouteActions;
import com.welrira.services.tracker.Action;
import com.welrira.services.tracker.Category;
import com.welrira.services.tracker.EventTracker;
import com.welrira.ui.activity.core.ModelBoundActivity;
import com.welrira.ui.activity.core.ServicesRightsActivity;
import com.welrira.ui.activity.dialogs.NoWaypointsPrecisionDialog;
import com.welrira.ui.activity.dialogs.RouteModifiedDialog;
import com.welrira.ui.activity.dialogs.ServiceTimeConflictDialog;
import com.welrira.ui.activity.dialogs.ServiceTimeInfo;
import com.welrira.ui.activity.map.MapViewActivity;
import com.welrira.ui.activity.menus.ActionListDialog;
import com.welrira.ui.activity.menus.dialogs.CoordinatesDialog;
import com.welrira.ui.activity.menus.settings.preference.RouteSettingsPreferenceActivity;
import com.welrira.ui.activity.misc.ServiceTimeActivity;
import com.welrira.ui.activity.search.PointsListFragmentActivity;
import com.welrira.ui.activity.search.fragments.PointsListFragment;
import com.welrira.ui.controller.MenuBarItem;
import com.welrira.ui.controller.PlannerHintsController;
import com.welrira.ui.controller.RouteEditorRunnable;
import com.welrira.ui.controller.UserTutorialManager;
import com.welrira.ui.utils.DialogActions;
import com.welrira.ui.utils.PlannerWaypoint;
import com.welrira.ui.utils.jobs.NoOpJobListener;
import com.welrira.ui.workflow.util.MultiRouteSettings;
import com.welrira.util.FavoriteLocationResult;
import com.welrira.utils.DataChunkParcelable;
import com.welrira.utils.RouteWaypointsValidator;
import com.welrira.utils.freesearch.QueryParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class TripPlannerActivity extends ModelBoundActivity implements
	NoWaypointsPrecisionDialog.NoWaypointsPrecisionDialogListener,
	ServiceTimeConflictDialog.SwapListener,
	RouteModifiedDialog.Listener,
	CoordinatesDialog.Listener, ActionListDialog.ActionListener
{
	/**
	 * Request codes for startActivityForResult. onActivityResultPostService dispatches on them,
	 * and any other code goes to the superclass, so each value must stay distinct.
	 */
	private static final int LIST_ACTION = 2305;
	private static final int ROUTE_SETTINGS_ACTION = 2307;
	private static final int COMPUTE_ACTION = 2308;
	private static final int OPTIMIZE_ACTION = 2309;
	private static final int VALIDATE_ACTION = 2310;
	private static final int SERVICE_RIGHTS_ACTION = 2311;
	private static final int SERVICE_TIME_ACTION = 2312;
	private static final int MAP_ACTION = 2306;

	/**
	 * Instance state kept from onCreate until the service binds. restorePlanning reads it while
	 * the planner is first built, and onServiceBound then sets it back to null.
	 */
	private Bundle savedState;

	/**
	 * Set by the voice button in onEditorButton and bound to that waypoint's index. Voice results
	 * go to whichever listener was set last, and it is not cleared after use.
	 */
	private VoiceListener voiceListener;

	/**
	 * Null until initPlanner runs, which is why onSave, onSaveInstanceState and onBackPressed
	 * check it.
	 */
	TripPlan planner;

	private RouteFragment routeFragment;
	/**
	 * Read from the "param.action" extra. It must be non-null by the time onServiceBound calls
	 * equals on it.
	 */
	private String action;
	/**
	 * Copied from the fragment in onServiceBound and null before then. onBackPressed checks it for
	 * null, but onAddEditorClicked does not.
	 */
	private PlannerHintsController editor;
	private Toolbar toolbar;

	/**
	 * Builds the planner only on the first call, so later calls from activity results leave the
	 * live plan alone. Saved state is applied before the default settings are created, so settings
	 * that were restored take precedence.
	 */
	private void initPlanner() {
		PointDeclaration declaration = PointDeclaration.fromChunk(DataChunkParcelable.fromIntent(getIntent(), "param.route_declaration"));
		String tmp = getIntent().getStringExtra("param.route_uuid");
		UUID uuid = tmp != null ? UUID.fromString(tmp) : null;
		if (planner == null) {
			CoreServiceContext core = getContextService();
			planner = new TripPlan(core.session.settings.userLocations, uuid, declaration);
			restorePlanning(planner);
			if (planner.multiRouteSettings == null) {
				planner.multiRouteSettings = new MultiRouteSettings(this);
			}
		}
	}
	/**
	 * Each saved key overrides the new plan only when it is present. The stored route is reloaded
	 * only when routeInfo ends up non-null after these steps.
	 */
	private void restorePlanning(TripPlan plan) {
		Bundle state = savedState;
		if (state != null) {
			List<PlannerWaypoint> locked = state.getParcelableArrayList("locked_key");
			if (locked != null) {
				plan.locked = locked;
			}
			List<PlannerWaypoint> waypoints = state.getParcelableArrayList("waypoints_key");
			if (waypoints != null) {
				plan.waypoints = waypoints;
			}
			if (state.getParcelable("multi_route_settings_key")!= null) {
				plan.multiRouteSettings = state.getParcelable("multi_route_settings_key");
			}
			if (state.getParcelable("route_info")!= null) {
				// The route info was written as a DataChunkParcelable by onSaveInstanceState, and
				// it is rebuilt here as a ListEntry from its bundle.
				StorageHolder storageHolder = state.getParcelable("route_info");
				ListEntry routeInfo = null;
				if (storageHolder != null) {
					routeInfo = new ListEntry(storageHolder.getBundle());
				}
				plan.routeInfo = routeInfo;
			}
			if (plan.routeInfo != null) {
				plan.restoreRoute();
			}
		}
	}
	@Override
	protected void onActivityResultPostService(int requestCode, int resultCode, Intent data) {
		initPlanner();
		switch (requestCode) {
			case LIST_ACTION:
				if (resultCode == Activity.RESULT_OK) {
					FavoriteLocationResult result = PointsListFragmentActivity.getSelectedPoint(data);
					int position = result.index;
					FavoriteLocation location = result.location;
					// Puts the chosen point at the index that PointsListFragmentActivity returns,
					// which is the position that was passed to createIntent.
					this.planner.setWaypoint(position, location, true, PlannerModelListener.WaypointChangeType.WAYPOINT_ADDED_FROM_ANOTHER_ACTIVITY);
				} else {
					this.setResult(Activity.RESULT_CANCELED);
				}
				return;
			case MAP_ACTION:
				if (resultCode == RESULT_OK) {
					FavoriteLocationResult selectedPoint = MapViewActivity.getSelectedPoint(data);
					// The point is applied with the flag true and then added to the recent
					// locations, but only when the service is bound and a point came back.
					this.planner.applyResult(selectedPoint, true);
					if (this.getContextService() != null && selectedPoint != null) {
						getContextService().addRecentLocation(selectedPoint.location);
					}
				}
				else {
					this.setResult(Activity.RESULT_CANCELED);
				}
				break;
			// With RESULT_OK the new settings are stored and the fragment is refreshed. Any other
			// result leaves the plan unchanged.
			case ROUTE_SETTINGS_ACTION:
				if (resultCode == RESULT_OK) {
					this.planner.setMultiRouteSettings(RouteSettingsPreferenceActivity.getMultiRouteSettings(data));
					routeFragment.updateSettings(planner);
					return;
				}
				break;
			// These codes come from RequestLauncher, when the planner asked for a point while
			// building a request. The picked point is applied with the flag false, and then the
			// action that asked for it runs again, so compute or optimize carries on after the
			// pick.
			case COMPUTE_ACTION:
			case OPTIMIZE_ACTION:
				if (resultCode == Activity.RESULT_OK) {
					FavoriteLocationResult selectedPoint = MapViewActivity.getSelectedPoint(data);
					if (selectedPoint != null) {
						this.planner.applyResult(selectedPoint, false);
					}
					switch (requestCode) {
						case COMPUTE_ACTION:
							this.computeRoute();
							break;
						case OPTIMIZE_ACTION:
							this.startOptimization();
							break;
					}
				} else {
					this.setResult(Activity.RESULT_CANCELED);
				}
				return;
			// VALIDATE_ACTION is the rights check started by onOptimizeClicked. With RESULT_OK,
			// optimization starts and control then continues into the service-rights block below.
			case VALIDATE_ACTION:
				if (resultCode == RESULT_OK) {
					this.startOptimization();
				}
				// falls through
			case SERVICE_RIGHTS_ACTION:
				if (resultCode == RESULT_OK) {
					ServicesRightsActivity.ServicesRightsRequestContext details = data.getParcelableExtra("context");
					if (details != null) {
						int index = details.id;
						if (index != -1) {
							PlannerWaypoint waypoint = planner.getWaypoints().get(index);
							ServiceTimeInfo stopAndInterval = null;
							if (waypoint.serviceTime != null) {
								DateRange interval = waypoint.serviceTime.timeWindow;
								stopAndInterval = new ServiceTimeInfo(waypoint.serviceTime.stopTime,
									interval == null ? null : interval.start,
									interval == null ? null : interval.end);
							}
							String description = describeWaypoints(planner);
							// describeWaypoints returns null when no waypoint has a code, so the
							// editor opens at once. Otherwise the precision dialog comes first,
							// and its ON_TIME_WINDOW choice opens the same editor.
							if (description == null) {
								startActivityForResult(createServiceTimeIntent(stopAndInterval, index), SERVICE_TIME_ACTION);
							} else {
								NoWaypointsPrecisionDialog.newInstance(NoWaypointsPrecisionDialog.Mode.ON_TIME_WINDOW, stopAndInterval, index, description)
									.show(this.getSupportFragmentManager(), "dialog");
							}
						}
					}
				}
				// falls through
			case SERVICE_TIME_ACTION:
				if (resultCode == RESULT_OK) {
					ServiceTimeInfo serviceTimeInfo = (ServiceTimeInfo) data.getSerializableExtra("stop_and_interval_param");
					int index = data.getIntExtra("index_param", 0);
					if (serviceTimeInfo != null) {
						TripPlan model = planner;
						ServiceTime stopInfo = null;
						if (serviceTimeInfo != null) {
							// A window is kept only when both ends are set. For example, a start
							// with a null end keeps just the minutes and drops the window.
							boolean dateRangePresent = serviceTimeInfo.start != null && serviceTimeInfo.end != null;
							stopInfo = new ServiceTime(serviceTimeInfo.minutes,
								dateRangePresent ? new DateRange(serviceTimeInfo.start, serviceTimeInfo.end) : null);
						}
						PlannerWaypoint plannerWaypoint = model.waypoints.get(index);
						plannerWaypoint.serviceTime = stopInfo;
						// Recalculates before notifying, so listeners see the plan with the new
						// stop time already taken into account.
						model.recalculate();
						model.notifyChanged();
					}
				}
				return;
			default:
				super.onActivityResultPostService(requestCode, resultCode, data);
		}

	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			savedState = savedInstanceState;
		}
		this.action = this.getIntent().getStringExtra("param.action");
		this.setContentView(R.layout.single_fragment_activity);
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		Fragment fragment = fragmentManager.findFragmentById(R.id.abstract_fragment_1);
		if (fragment != null) {
			routeFragment = (RouteFragment) fragment;
		} else {
			routeFragment = new RouteFragment();
			transaction.add(R.id.abstract_fragment_1, routeFragment);
		}
		transaction.commit();
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (planner != null) {
			TripPlan plan = planner;
			List<PlannerWaypoint> locked = plan.locked;
			outState.putParcelableArrayList("locked_key", new ArrayList<PlannerWaypoint>(locked));
			List<PlannerWaypoint> waypoints = plan.waypoints;
			outState.putParcelableArrayList("waypoints_key", new ArrayList<PlannerWaypoint>(waypoints));
			MultiRouteSettings settings = plan.multiRouteSettings;
			outState.putParcelable("multi_route_settings_key", settings);
			ListEntry mapper = plan.routeInfo;
			DataChunkParcelable chunk = DataChunkParcelable.fromBuilder(mapper);
			outState.putParcelable("route_info", chunk);
		}
	}

	/**
	 * Rejects the plan when two adjacent waypoints are equal. For example, [A, A, B] stops at
	 * index 1 with a toast. A null entry resets previous, so the pair that follows a null is not
	 * compared.
	 */
	public void onComputeRouteClicked(View view) {
		// neighbouring waypoints must not be the same
		RouteWaypointsValidator.ValidationResult result = RouteWaypointsValidator.ValidationResult.VALIDATED;
		PlannerWaypoint previous = null;
		for (PlannerWaypoint current : planner.getWaypoints()) {
			if (previous != null && current != null && previous.equals(current)) {
				result = RouteWaypointsValidator.ValidationResult.NEIGHBOUR_DUPLICATION;
				break;
			}
			previous = current;
		}
		if (result != RouteWaypointsValidator.ValidationResult.VALIDATED) {
			Toast.makeText(this, result.messageId.intValue(), Toast.LENGTH_LONG).show();
			return;
		}
		if (this.getContextService() == null) {
			return;
		}
		this.computeRoute();
	}
	/**
	 * Logs the waypoint count, then requests right 2. The result comes back as VALIDATE_ACTION,
	 * which calls startOptimization.
	 */
	public void onOptimizeClicked(View view) {
		new EventTracker(getApplication())
			.withCategory(Category.PLANNER)
			.withAction(Action.OPTIMIZE)
			.withCustomLabel(Integer.toString(this.planner.getWaypoints().size()))
			.send2();

		ServicesRightsActivity.start(this, 2, VALIDATE_ACTION);
	}
	/**
	 * Returns one newline-terminated name per waypoint whose location has a code, or null when
	 * there are none. Callers read null as meaning no precision dialog is needed.
	 */
	public static String describeWaypoints(TripPlan planner) {
		StringBuilder desc = new StringBuilder();
		for (PlannerWaypoint w: planner.getWaypoints()) {
			if (w != null && w.location != null) {
				Waypoint waypoint = w.location.location;
				if (waypoint.hasCode() && waypoint.getCode() != null) {
					desc.append(waypoint.getName());
					desc.append("\n");
				}
			}
		}
		if (desc.length() > 0) {
			return desc.toString();
		}
		return null;
	}
	/**
	 * Passed to createRequest. When the planner needs a point it calls requestPoint, which opens a
	 * map search under this code, so the pick resumes the matching action.
	 */
	private final PlannerListener computeRequest = new RequestLauncher(COMPUTE_ACTION);
	private final PlannerListener optimizeRequest = new RequestLauncher(OPTIMIZE_ACTION);
	/**
	 * Does nothing when createRequest returns null. Otherwise it either requests the route
	 * directly or shows the precision dialog, whose DO_OPTIMIZE choice calls requestRoute.
	 */
	private void startOptimization() {
		SectionEntryBuilder request = planner.createRequest(optimizeRequest);
		if (request != null) {

			String description = describeWaypoints(planner);
			if (description == null) {
				requestRoute();
			} else {
				NoWaypointsPrecisionDialog.newInstance(NoWaypointsPrecisionDialog.Mode.DO_OPTIMIZE, description)
					.show(this.getSupportFragmentManager(), "dialog");
			}
		}
	}
	/**
	 * Needs a destination. The plan is cleaned before the request is rebuilt, and the job runs
	 * only when both a request and the service are available.
	 */
	private void requestRoute() {
		if (!planner.hasDestination()) {
			Toast.makeText(this, R.string.trip_planner_no_destination, Toast.LENGTH_SHORT).show();
			return;
		}
		planner.clean();
		final SectionEntryBuilder entry = planner.createRequest(optimizeRequest);
		CoreServiceContext core = getContextService();
		if (entry != null && core != null) {
			RouteActions routeActions = core.routes;
			NoOpJobListener callback = new NoOpJobListener() {
				@Override
				public final void onError(Job job, JobException e) {
					if (e != null) {
						if (e instanceof RemoteServiceException) {
							ErrorResponse error = ((RemoteServiceException) e).protocolError;
							// Error number 5 (a right refused) also clears the granted rights
							// before the generic error handling runs, so the right is asked again.
							if (error != null && error.getErrno() == 5) {
								CoreServiceContext core = getContextService();
								if (core != null) {
									core.rights.granted.clear();
								}
							}
						}
						TripPlannerActivity.this.model.setJobError(e);
					}
				}
				@Override
				public final void onResult(Job job, Object result) {
					ListRequest storeResponse = (ListRequest) result;
					// The optimized order is applied first. The stored route is then built from
					// the planner in its optimized order.
					TripPlannerActivity.this.planner.applyOptimizedRoute(storeResponse.getFirstItem());
					// A null listener is passed because the reordered plan only needs to be turned
					// into a declaration here, not completed with new point picks.
					SectionEntryBuilder optimized = TripPlannerActivity.this.planner.createRequest(null);
					if (optimized != null && TripPlannerActivity.this.getContextService() != null) {
						saveRoute(optimized.build());
					}
				}
			};
			// The job is started only when fetchRoute returns a declaration, and the refresher
			// runs it with the callback above.
			PointDeclaration declaration = routeActions.fetchRoute(entry, this);
			if (declaration != null) {
				routeActions.refresher.execute(callback, new SessionRequestJob(declaration, true), this);
			}
		}
	}
	/**
	 * Proceeds only when the defined waypoints number at least the locked ones plus two. For
	 * example, 1 locked and 3 defined gives 3 <= 3, so it proceeds. 2 locked and 3 defined gives 4
	 * > 3, so the waypoints are unlocked instead.
	 */
	private void computeRoute() {
		if (!planner.hasDestination()) {
			Toast.makeText(this, R.string.trip_planner_no_destination, Toast.LENGTH_SHORT).show();
		} else {
			TripPlan plan = planner;
			if (plan.locked.size() + 2 <= plan.getDefinedCount()) {
				final SectionEntryBuilder entry = this.planner.createRequest(computeRequest);
				// Only a request that needsSplit is stored and shown. Otherwise the method returns
				// without visible effect.
				if (entry != null && entry.needsSplit()) {
					PointDeclaration declaration = entry.build();
					RouteActions routeActions = getContextService().routes;
					UUID oldUuid = planner.routeUuid;
					routeActions.mapManager.setRouteRequest(declaration);
					// Stores the route over the old UUID with the flag true, and the planner then
					// keeps the UUID that comes back.
					UUID uuid = routeActions.storeRoute(oldUuid, declaration, true);
					planner.setRoute(uuid, declaration);
					// The category filter is rebuilt from scratch, so only the POI categories of
					// this route's waypoints stay selected.
					CategoryFilterManager categoryFilter = getContextService().session.settings.categoryFilter;
					categoryFilter.clear();

					WaypointList waypoints = declaration.path;
					for (Waypoint waypoint: waypoints) {
						if (waypoint.location instanceof PlaceDescriptor) {
							int poiCategoryId = waypoint.getPlace().categoryId;
							categoryFilter.addCategory(poiCategoryId);
						}
					}
					Intent displayIntent = MapViewActivity.downloadAndDisplayIntent(this);
					startActivity(displayIntent);
					// Finishes after starting the map, so this planner is not left on the back
					// stack.
					finish();
				}
				return;
			} 
			this.planner.unlockWaypoints(true, 0);
		}
	}
	/**
	 * Stores the route with the flag false over the plan's current UUID. Callers check that the
	 * service is bound first.
	 */
	private void saveRoute(PointDeclaration declaration) {
		RouteActions routeActions = getContextService().routes;
		UUID oldUuid = planner.routeUuid;
		UUID uuid = routeActions.storeRoute(oldUuid, declaration, false);
		this.planner.setRoute(uuid, declaration);
	}
	/**
	 * Acts only when the panel is closed. The focused field leaves query mode and is dropped
	 * before RouteEditorRunnable runs 600 ms later.
	 */
	public void onAddEditorClicked(View view) {
		PlannerHintsController editor = this.editor;
		if (!editor.panel.isOpen()) {
			editor.clearAll();
			editor.panel.open();
			if (editor.focusedField != null) {
				editor.focusedField.setQueryMode(false);
				editor.focusedField.clearFocus();
				editor.focusedField = null;
			}
			editor.handler.postDelayed(new RouteEditorRunnable(editor), 600L);
		}
	}
	/**
	 * Passes the current settings and the stored routes. The chosen settings come back as
	 * ROUTE_SETTINGS_ACTION.
	 */
	public void onChangeRouteSettingsClicked(View view) {
		RouteSettingsPreferenceActivity.start(this, "com.welrira.activity.action.TRIP_PLANER_SETTINGS", ROUTE_SETTINGS_ACTION, planner.multiRouteSettings, getContextService().session.settings.remoteData.store.getRoutes(), true);
	}
	@Override
	protected final void onModelUpdated() {
		/* do nothing */
	}
    @Override
	protected final void onTextReceived(String voiceRecognitionText) {
        if (this.voiceListener != null) {
			this.voiceListener.onTextRecognized(voiceRecognitionText);
		}
    }
    @Override
	protected final void onRouteReceived(FavoriteLocation location) {
        if (this.voiceListener != null) {
			this.voiceListener.onLocationRecognized(location);
		}
    }
    @Override
	public final void onActionSelected(DialogActions action, final int position) {
			PointsListFragment.ListType listType = null;
			switch (action) {
				case ACTION_RECENT_POINTS:
					listType = PointsListFragment.ListType.RECENT;
					break;
				case ACTION_FAVORITE_POINTS:
					listType = PointsListFragment.ListType.FAVORITE;
					break;
				case ACTION_MONAPI:
					listType = PointsListFragment.ListType.RECEIVED;
					break;
				case ACTION_FROM_MAP:
					startActivityForResult(MapViewActivity.browseOrChoosePointIntent(this, position, false), MAP_ACTION);
					break;
				case ACTION_NEW_COORDINATES:
					LocationInfo locationInfo = getContextService().locationProvider.getLastLocationInfo();
					if (getResumed()) {
						CoordinatesDialog.newInstance(locationInfo, position).show(getSupportFragmentManager(), "dialog");
					}
					break;
				case ACTION_MOVE_UP: {
					// Checks whether moving this waypoint one step up would break a service-time
					// rule. When it would, the dialog names the waypoint that causes the conflict.
					MoveCheck check = findConflict(position, position - 1);
					if (check.canMove()) {
						moveWaypointUp(position);
					} else {
						ServiceTimeConflictDialog.newInstance(ServiceTimeConflictDialog.Mode.MOVE_UP, planner.getWaypoints().get(check.index).getDisplayName(), check.index, position)
							.show(this.getSupportFragmentManager(), "dialog");
					}
					break;
				}
				case ACTION_MOVE_DOWN: {
					MoveCheck check = findConflict(position, position + 1);
					if (check.canMove()) {
						moveWaypointDown(position);
					} else {
						ServiceTimeConflictDialog.newInstance(ServiceTimeConflictDialog.Mode.MOVE_DOWN, planner.getWaypoints().get(check.index).getDisplayName(), check.index, position)
							.show(this.getSupportFragmentManager(), "dialog");
					}
					break;
				}
				case ACTION_SERVICE_TIME: {
					ServicesRightsActivity.startWithContext(this, position);
					break;
				}
				case ACTION_DELETE_SERVICE_TIME:
					clearServiceTime(position);
					planner.notifyChanged();
					break;
				// The error toast appears only when removal returns null, but the swipe hint is
				// shown in every case.
				case ACTION_DELETE_WAYPOINT:
					if (planner.removeWaypoint(position, false, false) == null) {
						Toast.makeText(getContextService(), R.string.planner_waypoint_remove_error, Toast.LENGTH_LONG).show();
					}
					Toast.makeText(this, R.string.swipe_toast, Toast.LENGTH_LONG).show();
					break;
				default:
					break;
			}
			if (listType != null)  {
				startActivityForResult(PointsListFragmentActivity.createIntent(this, listType, position), LIST_ACTION);
			}
	}

	private Intent createServiceTimeIntent(ServiceTimeInfo stopAndInterval, int index) {
		Intent intent = new Intent(this, ServiceTimeActivity.class);
		Bundle args = new Bundle();
		args.putSerializable("stop_and_interval_param", stopAndInterval);
		args.putInt("index_param", index);
		intent.putExtras(args);
		return intent;
	}
	/**
	 * Does not notify listeners. Callers either notify themselves or follow up with a move that
	 * does.
	 */
	private void clearServiceTime(int index) {
		PlannerWaypoint plannerWaypoint = planner.getWaypoints().get(index);
		plannerWaypoint.serviceTime = null;
	}
	/**
	 * At index 0 nothing is swapped, but the drag hint is still shown. For example, index 2 swaps
	 * positions 1 and 2.
	 */
	private void moveWaypointUp(int index) {
		TripPlan plan = planner;
		if (index > 0) {
			Collections.swap(plan.waypoints, index - 1, index);
			plan.recalculate();
			plan.notifyChanged();
		}
		showDragToast();
	}
	/**
	 * At the last index nothing is swapped, and the hint is still shown.
	 */
	private void moveWaypointDown(int index) {
		TripPlan plan = planner;
		int next = index + 1;
		if (next < plan.waypoints.size()) {
			Collections.swap(plan.waypoints, index, next);
			plan.recalculate();
			plan.notifyChanged();
		}
		showDragToast();
	}
	private void showDragToast() {
		Toast.makeText(this, R.string.drag_and_drop_toast, Toast.LENGTH_LONG).show();
	}
	/**
	 * Checks only plans with more than two waypoints. A moving waypoint that has a service time
	 * may not reach the first or last slot. A first or last waypoint without a service time may
	 * not move away when that would push a neighbour with a service time into its slot. For
	 * example, with 4 waypoints and from=3 when waypoint 2 has a service time, the result is
	 * MoveCheck(2, true).
	 */
	public final MoveCheck findConflict(int from, int to) {
		int waypointCount = planner.getWaypoints().size();
		int last = waypointCount - 1;
		int beforeLast = waypointCount - 2;
		PlannerWaypoint waypoint = planner.getWaypoints().get(from);
		if (waypointCount > 2) {
			if (waypoint.serviceTime != null && (to == 0 || to == last)) {
				return new MoveCheck(from, true);
			}
			if (waypoint.serviceTime == null) {
				if (from == 0 && planner.getWaypoints().get(1).serviceTime != null) {
					return new MoveCheck(1, true);
				}
				if (from == last && planner.getWaypoints().get(beforeLast).serviceTime != null) {
					return new MoveCheck(beforeLast, true);
				}
			}
		}
		return new MoveCheck(-1, false);
	}

	/**
	 * Holds the index of the waypoint whose service time blocks the move, or -1 with no conflict.
	 */
	public static final class MoveCheck {
		final int index;
		final boolean conflict;
		public MoveCheck(int index, boolean conflict) {
			this.index = index;
			this.conflict = conflict;
		}
		public final boolean canMove() {
			return !conflict;
		}
	}
	/**
	 * The view tag holds the waypoint index, and the buttons work only while resumed and bound.
	 * The voice listener captures that index, so recognized input replaces or searches that
	 * waypoint.
	 */
	public void onEditorButton(View v) {
		final Integer index = (Integer) v.getTag();
		if (index == null) {
			return;
		}
		if (getResumed() && getContextService() != null) {
			int id = v.getId();
			if (id == R.id.more) {
				openAdditionalFavoritesDialog(index);
				return;
			} else if (id == R.id.voice) {
				this.voiceListener = new VoiceListener() {
					@Override
					public final void onLocationRecognized(FavoriteLocation location) {
						planner.replaceWaypoint(index, location);
					}

					@Override
					public final void onTextRecognized(String voiceRecognitionText) {
						if (voiceRecognitionText != null) {
							planner.searchWaypoint(index, voiceRecognitionText, true, PlannerModelListener.WaypointChangeType.WAYPOINT_ADDED_FROM_VOICE_RECOGNITION);
						}
					}
				};
				startVoiceRecognition();
			} else if (id == R.id.unlock_waypoint) {
				this.planner.unlockWaypoints(true, index);
			}
		}
	}

	/**
	 * These extras are read back by initPlanner and onCreate. The route UUID is optional.
	 */
	public static void start(Activity parent, PointDeclaration pointDeclaration, String action, UUID sourceRouteUuid) {
		Intent intent = new Intent(parent, TripPlannerActivity.class);
		intent.putExtra("param.route_declaration", DataChunkParcelable.fromBuilder(pointDeclaration));
		if (sourceRouteUuid != null) {
			intent.putExtra("param.route_uuid", sourceRouteUuid.toString());
		}
		intent.putExtra("param.action", action);
		parent.startActivity(intent);
	}
	/**
	 * List sources appear only when they have entries, while map and coordinates are always
	 * offered. Service time and delete are offered only for inner waypoints. For example, with 3
	 * waypoints, position 0 gets move down but neither service time nor delete.
	 */
	private void openAdditionalFavoritesDialog(Integer index) {
		ArrayList<DialogActions> dialogActions = new ArrayList<DialogActions>();
		FavoritesService favorites = getContextService().session.settings.userLocations;
		if (! favorites.store.isEmpty()) {
			dialogActions.add(DialogActions.ACTION_RECENT_POINTS);
		}
		if (! favorites.getNamed().isEmpty()) {
			dialogActions.add(DialogActions.ACTION_FAVORITE_POINTS);
		}
		if (! favorites.getMarked().isEmpty()) {
			dialogActions.add(DialogActions.ACTION_MONAPI);
		}
		dialogActions.add(DialogActions.ACTION_FROM_MAP);
		dialogActions.add(DialogActions.ACTION_NEW_COORDINATES);
		int position = index.intValue();
		if (position > 0) {
			dialogActions.add(DialogActions.ACTION_MOVE_UP);
		}
		if (position < this.planner.getWaypoints().size() - 1) {
			dialogActions.add(DialogActions.ACTION_MOVE_DOWN);
		}
		if (position != 0 && position != this.planner.getWaypoints().size() - 1) {
			dialogActions.add(DialogActions.ACTION_SERVICE_TIME);
		}
		if (this.planner.getWaypoints().get(position).serviceTime != null) {
			dialogActions.add(DialogActions.ACTION_DELETE_SERVICE_TIME);
		}
		if (position != 0 && position != this.planner.getWaypoints().size() - 1) {
			dialogActions.add(DialogActions.ACTION_DELETE_WAYPOINT);
		}

		ActionListDialog
			.newInstance(
				position,
				DialogActions.toListItems(getResources(), dialogActions))
				.show(this.getSupportFragmentManager(), "main_menu_routes_long_click");
	}
	@Override
	public boolean onSave() {
		if (planner == null) {
			return false;
		}
		SectionEntryBuilder request = planner.createRequest(null);
		if (request != null && getContextService() != null) {
			this.saveRoute(request.build());
			this.finish();
		}
		return true;
	}
	@Override
	public final void onDiscard() {
		finish();
	}
	@Override
	public final void onPrecisionChosen(NoWaypointsPrecisionDialog.Mode mode, ServiceTimeInfo stopAndInterval, int index) {
		switch (mode) {
			case DO_OPTIMIZE: {
				requestRoute();
				break;
			}
			case ON_TIME_WINDOW: {
				planner.clean();
				startActivityForResult(createServiceTimeIntent(stopAndInterval, index), SERVICE_TIME_ACTION);
				break;
			}
			case CLEAN: {
				planner.clean();
			}
		}
	}
	@Override
	protected void onServiceBound(boolean restored, final ContextService service) {
		super.onServiceBound(restored, service);
		initPlanner();
		RouteFragment fragment = this.routeFragment;
		MenuBarItem.ActionExecutor executor = PlannerActivityDismissListener.INSTANCE;
		TripPlan plan = this.planner;
		boolean editRoute = action.equals("action.edit.route");
		fragment.contextService = service;
		fragment.planner = plan;
		fragment.view.setActionExecutor(executor);
		fragment.editor = new PlannerHintsController(fragment.getActivity(), plan, service.session.settings.remoteData, false, (poi, field, unlockPoiHint) -> RouteFragment.onPoiHint(service, poi, field, unlockPoiHint));
		fragment.bindPlan(plan);
		if (editRoute && plan.isEditable()) {
			fragment.startEditing(plan);
		}
		editor = routeFragment.editor;
		savedState = null;

		NoOpJobListener requestRecentLocationList = new NoOpJobListener() {
			@Override
			public final void onError(Job job, JobException e) {
				// do nothing
			}
			@Override
			public final void onResult(Job job, Object result) {
				CoreServiceContext core = TripPlannerActivity.this.getContextService();
				if (core != null) {
					// Right 2 is marked granted only after the indexed job succeeds. A failure is
					// ignored.
					core.rights.markGranted(2);
				}
			}
		};
		// Right 2 is marked granted only after the indexed job succeeds, and a failure is ignored.
		service.jobRunner.execute(requestRecentLocationList, new IndexedRequestJob(2, null));

		UserTutorialManager.showTutorial(this);

		// The toolbar is set only here, so onKeyUp checks it for null in case the menu key is
		// pressed before binding.
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
	}

	@Override
	protected void onPause() {
		ContextService contextService = getContextService();
		if (contextService != null) {
			contextService.getMessageDispatcher().setCallback(null);
		}
		super.onPause();
	}
	@Override
	public final void onSwapConfirmed(ServiceTimeConflictDialog.Mode mode, final int index, int waypointNumber, final int selectedIndex) {
		switch (mode) {
			case MOVE_UP: {
				clearServiceTime(index);
				moveWaypointUp(waypointNumber);
				break;
			}
			case MOVE_DOWN: {
				clearServiceTime(index);
				moveWaypointDown(waypointNumber);
				break;
			}
			case DRAG_AND_DROP: {
				clearServiceTime(selectedIndex);
				planner.moveWaypoint(index, waypointNumber);
				break;
			}
		}
	}
	/**
	 * Relays the planner's point requests to a map search, tagged with the request code that later
	 * resumes compute or optimize.
	 */
	private final class RequestLauncher implements PlannerListener {

		private final int requestCode;

		RequestLauncher(int requestCode) {
			this.requestCode = requestCode;
		}

		@Override
		public final void requestPoint(String contextHint, int position) {
			startActivityForResult(MapViewActivity.searchIntent(TripPlannerActivity.this, new QueryParams(contextHint), position), requestCode);
		}
	}
	@Override
	public final void onCoordinatesEntered(CoordinatesDialog.Result coordinatesDialogResult, int index) {
		planner.setWaypoint(index, new FavoriteLocation(new Waypoint(new PointLocation(coordinatesDialogResult.getLocation()))),
			true, PlannerModelListener.WaypointChangeType.WAYPOINT_ADDED_FROM_COORDINATES_DIALOG);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_MENU == keyCode) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_MENU == keyCode) {
			if (toolbar != null) {
				toolbar.showOverflowMenu();
			}
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.trip_planner_options, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		final int itemId = item.getItemId();
		final RouteFragment fragment = this.routeFragment;
		if (itemId == R.id.clear_route) {
			fragment.planner.clear();
		} else if (itemId == R.id.reverse_route) {
			TripPlan plan = fragment.planner;
			plan.unlockWaypoints(false, 0);
			Collections.reverse(plan.waypoints.subList(0, Math.min(plan.waypoints.size(), plan.getDefinedCount())));
			plan.notifyChanged();
		}
		return super.onOptionsItemSelected(item);
	}

	static final void doNothing() {
		/* Do nothing. */
	}

	@Override
	public void onBackPressed() {
		if (editor != null) {
			PlannerHintsController hints = this.editor;
			boolean focusCleared;
			if (hints.focusedField != null) {
				hints.focusedField.clearFocus();
				focusCleared = true;
			} else {
				focusCleared = false;
			}
			if (focusCleared) {
				this.routeFragment.focusIndex = -1;
				return;
			}
		}
		if (planner != null) {
			TripPlan plan = planner;
			boolean shouldShowDialog = true;
			if (plan.savedLockedCount == plan.locked.size()) {
				List<Waypoint> waypoints = plan.toWaypoints(plan.getWaypoints(), null);
				// nothing to keep, or same waypoints and settings as the stored route
				if (waypoints == null || waypoints.size() < 2
						|| plan.routeUuid != null && plan.currentSettingsId() == plan.savedRoute.settingsId
						&& WaypointList.sameWaypoints(new WaypointList(waypoints), plan.savedRoute.waypoints)) {
					shouldShowDialog = false;
				}
			}
			if (shouldShowDialog) {
				RouteModifiedDialog fragment = RouteModifiedDialog.newInstance();
				if (this instanceof RouteModifiedDialog.Listener) {
					fragment.show(getSupportFragmentManager(), "route_modified_dialog_tag");
				} else {
					throw new IllegalArgumentException();
				}
				return;
			}
		}
		super.onBackPressed();
	}
}
