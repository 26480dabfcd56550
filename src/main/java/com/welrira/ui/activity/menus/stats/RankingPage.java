/*
 * One loaded page of a ranking: the protocol ranking page plus the user's rank, points and
 * nickname from the response, with offset, page size and position supplied by the caller.
 * StatsPagerAdapter builds it from a finished RangeRequestJob. The protocol page is parcelled
 * through DataChunkParcelable, and reading follows the write order field for field.
 */
package com.welrira.ui.activity.menus.stats;

import android.os.Parcel;
import android.os.Parcelable;

import com.welrira.net.protocol.messages.RankingRequest;
import com.welrira.utils.DataChunkParcelable;

public class RankingPage implements Parcelable {
    final com.welrira.net.protocol.objects.RankingPage page;
    final String userNickname;
    final int position;
    final int userRank;
    final int offset;
    final int pageSize;
    final long userPoints;

    /**
     * StatsPagerAdapter passes the job's start as offset, its end as pageSize and its step as
     * position.
     */
    public RankingPage(int offset, int pageSize, RankingRequest response, int position) {
        this.offset = offset;
        this.pageSize = pageSize;
        this.page =
                response.getRankingPage();
        this.userRank = response.getUserRank();
        this.userPoints = response.getUserPoints();
        this.userNickname = response.getUserNickname();
        this.position = position;

    }

    protected RankingPage(Parcel in) {
        offset = in.readInt();
        pageSize = in.readInt();
        // Rebuilds the protocol page from the chunk written third in writeToParcel, so it must be
        // read after offset and page size.
        this.page = com.welrira.net.protocol.objects.RankingPage.fromStorage(DataChunkParcelable.fromParcel(in));
        this.userRank = in.readInt();
        this.userPoints = in.readLong();
        this.userNickname = in.readString();
        this.position = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(offset);
        dest.writeInt(pageSize);
        dest.writeParcelable(DataChunkParcelable.fromBuilder(page), flags);
        dest.writeInt(userRank);
        dest.writeLong(userPoints);
        dest.writeString(userNickname);
        dest.writeInt(position);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<RankingPage> CREATOR = new Parcelable.Creator<RankingPage>() {
        @Override
        public RankingPage createFromParcel(Parcel in) {
            return new RankingPage(in);
        }

        @Override
        public RankingPage[] newArray(int size) {
            return new RankingPage[size];
        }
    };
}
