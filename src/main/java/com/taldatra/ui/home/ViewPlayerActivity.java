/*
 * Shows the current game's players in a list and lets the user add, edit or remove them, for at
 * most four players. The activity adds a retained fragment that loads the game id from the session
 * manager and the players from the geofence manager. Tapping a row or the add button fills
 * AppState, starts AddPlayerActivity with extras and finishes this screen. A delete icon opens a
 * yes/no dialog; the fragment is the dialog's listener, and its positive callback removes that
 * player's score settings and scores for this game, then reloads the list.
 */
package com.taldatra.ui.home;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.taldatra.app.TaldaTraApp;
import com.taldatra.customcontrol.CustomTextView;
import com.taldatra.ui.R;

import java.util.ArrayList;

import analytics.Analytics;
import ui.BaseFragment;
import ui.ToolbarActivity;
import app.util.DialogHelper;
import app.util.DialogType;
import listener.ActionListener;
import model.Game;
import model.Player;
import app.state.AppState;

public class ViewPlayerActivity extends ToolbarActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addFragment();

		setupToolbarWithTitle(true, getResources().getString(R.string.add_players), true, false, true);
	}

	/**
	 * Looks the fragment up by its tag first, so a recreated activity reuses the retained instance
	 * instead of stacking a second copy in the container.
	 */
	private void addFragment() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

		ViewPlayerFragment fragment = (ViewPlayerFragment) fragmentManager.findFragmentByTag(
				"view_player_fragment");

		if (fragment == null) {
			fragment = new ViewPlayerFragment();
			fragmentTransaction
					.add(R.id.flFragmentContainer, fragment, "view_player_fragment");
			fragment.setRetainInstance(true);
			// Allows the commit even after the activity's state has been saved, at the cost of the
			// transaction possibly not surviving a restore.
			fragmentTransaction.commitAllowingStateLoss();
		}
	}


	public static class ViewPlayerFragment extends BaseFragment implements ActionListener {

		/**
		 * Row position whose delete icon was tapped last; onDialogPositive reads it, because the
		 * dialog callback carries no index of its own.
		 */
		private int selectedIndex;
		private View rootView;
		private ListView playerList;
		private ArrayList<Player> players;
		private PlayerAdapter adapter;
		int gameId;
		private CustomTextView addPlayerButton, addPlayerText;
		/**
		 * Clears the selected player and the editing flag before opening the add screen, so that
		 * screen starts empty rather than with the last edited player.
		 */
		private View.OnClickListener addPlayerClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (view.getId() == R.id.tvAddPlayer) {
					AppState.getInstance().setSelectedPlayerIndex(1);
					AppState.getInstance().setSelectedPlayer(null);
					AppState.getInstance().setEditingPlayer(false);
					Analytics.logEvent("Add Players");
					openAddPlayerScreen();
				}
			}
		};

		private void openAddPlayerScreen() {
			Intent intent = new Intent(getContext(), AddPlayerActivity.class);
			// An index of -1 marks a new player, while editPlayer passes the player's stored
			// position.
			intent.putExtra("playerindex", -1);
			intent.putExtra("playername", " ");
			intent.putExtra("playeremail", "");
			intent.putExtra("playerhandicap", "");
			intent.putExtra("managestatssource", 1);
			startActivity(intent);
			getActivity().finish();
		}

		public class PlayerAdapter extends BaseAdapter {

			LayoutInflater inflater;

			/**
			 * Needs an attached activity, so it is only created from bindViews during
			 * onCreateView.
			 */
			public PlayerAdapter() {
				inflater = getActivity().getLayoutInflater();
			}

			@Override
			public int getCount() {
				// Reads the fragment's current players field, so a reassigned list shows only
				// after notifyDataSetChanged or a new setAdapter.
				return players.size();
			}

			@Override
			public Object getItem(int i) {
				return null;
			}

			@Override
			public long getItemId(int i) {
				return 0;
			}

			@Override
			public View getView(final int index, View view, ViewGroup viewGroup) {
				PlayerRowHolder holder = null;
				// Recycled rows keep their holder in the view tag, which spares repeating the
				// findViewById lookups for each row.
				if (view == null) {
					view = inflater.inflate(R.layout.layout_player_row, viewGroup, false);
					holder = new PlayerRowHolder(view);
					view.setTag(holder);
				} else {
					holder = (PlayerRowHolder) view.getTag();
				}

				holder.playerName.setText(players.get(index).name);
				holder.handicap
						.setText(getResources().getString(R.string.handicap) + " " + players
								.get(index).handicap);

				// Row 0 never shows a delete icon, matching the item click handler that also
				// leaves the first row alone.
				if (index == 0) {
					holder.deleteButton.setVisibility(View.GONE);
				} else {
					holder.deleteButton.setVisibility(View.VISIBLE);
				}
				// A new listener is set on every bind, so a recycled row always captures its
				// current index rather than the one it was first built for.
				holder.deleteButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						selectedIndex = index;
						DialogHelper.showCustomDialog(getContext(), ViewPlayerFragment.this,
								"", getResources().getString(R.string.remove_player),
								getResources().getString(R.string.yes), getResources().getString(R.string.no));
					}
				});
				return view;
			}

			private class PlayerRowHolder {
				CustomTextView playerName, handicap;
				ImageView deleteButton;

				public PlayerRowHolder(View view) {
					playerName = (CustomTextView) view.findViewById(R.id.tvPlayerName);
					handicap = (CustomTextView) view.findViewById(R.id.tvPlayerHandicap);
					deleteButton = (ImageView) view.findViewById(R.id.ivDeletePlayer);
				}
			}
		}

		private void deletePlayer(Player player) {
			Game game = new Game();
			game.gameId = gameId;
			String whereClause = "GameID = " + game.gameId + " and PlayerID = '" + player.id + "'";
			// Counted before the deletes run; the count is per player across all games, since the
			// query filters only on PlayerID.
			int settingsCount = countScoreSettings(player.id);
			TaldaTraApp.getGeofenceManager().deleteScoreSettings(whereClause);
			TaldaTraApp.getGeofenceManager()
					.deleteScores(whereClause, null);

			// A row in DeletedScoreSettings is only written when score settings existed for the
			// player beforehand.
			if (settingsCount > 0) {
				recordDeletedScoreSettings(game.gameId, player.id);
			}
			// Reloads from storage rather than removing from the in-memory list, so later indexes
			// match the stored order.
			players = TaldaTraApp.getGeofenceManager().getPlayers(gameId);
			refreshPlayerList();
			adapter.notifyDataSetChanged();

			if (players.size() < 4) {
				addPlayerButton.setVisibility(View.VISIBLE);
			}
		}

		private void editPlayer(Player player) {
			Intent intent = new Intent(getContext(), AddPlayerActivity.class);
			intent.putExtra("playerindex", player.position);
			intent.putExtra("playername", player.name);
			intent.putExtra("playeremail", player.email);
			intent.putExtra("playerid", player.id);
			intent.putExtra("playerhandicap", "" + player.handicap);
			intent.putExtra("managestatssource", 1);
			startActivity(intent);
			getActivity().finish();
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
			rootView = inflater.inflate(R.layout.fragment_view_player, container, false);
			super.onCreateView(inflater, container, bundle);
			bindViews();

			// The game id is read once per view creation and reused by deletePlayer.
			gameId = TaldaTraApp.getSessionManager().getCurrentGameId();
			players = TaldaTraApp.getGeofenceManager().getPlayers(gameId);

			AppState.getInstance().setSelectedPlayer(null);
			refreshPlayerList();
			playerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
					// The first row is the owner and is not edited from here
					if(index != 0){
						AppState.getInstance().setSelectedPlayerIndex(index);
						Player player = players.get(index);
						AppState.getInstance().setSelectedPlayer(player);
						editPlayer(player);
					}
				}
			});

			return rootView;
		}

		private void bindViews() {
			adapter = new PlayerAdapter();
			addPlayerButton = (CustomTextView) rootView.findViewById(R.id.tvAddPlayer);
			playerList = (ListView) rootView.findViewById(R.id.lvPlayers);
			addPlayerText = (CustomTextView) rootView.findViewById(R.id.tvAddPlayerText);

			addPlayerButton.setOnClickListener(addPlayerClickListener);
		}

		/**
		 * Example: two players leave 4 - 2 = 2 slots.
		 */
		private int remainingSlots() {
			return 4 - players.size();
		}

		private int countScoreSettings(int playerId) {
			int count = 0;
			String sqlQuery = "SELECT COUNT(PlayerID) FROM ScoreSettings WHERE PlayerID=" + playerId;
			Cursor cursor = TaldaTraApp.database.rawQuery(sqlQuery, null);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				count = cursor.getInt(0);
			}

			if (cursor != null) {
				cursor.close();
			}

			return count;
		}

		private void recordDeletedScoreSettings(int gameId, int playerId) {
			String sqlQuery = "INSERT INTO DeletedScoreSettings (GameID, PlayerID) VALUES("
					+ gameId + ", " + playerId + ")";

			TaldaTraApp.database.execSQL(sqlQuery);
		}

		private void refreshPlayerList() {
			playerList.setAdapter(adapter);
			// With 4 players the hint is hidden; with 1 player it reads the add_upto text, then 3,
			// then the additional_players text.
			if (remainingSlots() == 0) {
				addPlayerText.setVisibility(View.GONE);
			} else {
				addPlayerText.setVisibility(View.VISIBLE);
				addPlayerText.setText(getResources().getString(R.string.add_upto) + " " +
						remainingSlots() + " " +
						getResources().getString(R.string.additional_players));
			}

			if (players.size() >= 4) {
				addPlayerButton.setVisibility(View.GONE);
			} else {
				addPlayerButton.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onDialogPositive(DialogType dialogType, String message) {
			// Depends on selectedIndex still pointing at the same row as when the dialog opened;
			// the dialog type and message are ignored.
			deletePlayer(players.get(selectedIndex));
		}

		@Override
		public void onDialogNegative(DialogType dialogType) {
		}

		@Override
		public void onDialogItemSelected(DialogType dialogType, int i) {

		}
	}
}
