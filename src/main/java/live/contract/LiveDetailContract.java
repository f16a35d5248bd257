/*
 * Declares the two sides of the live detail screen. The presenter's load calls start requests, and
 * results come back through the view's show callbacks and the failure and completion callbacks it
 * inherits from MvpView.
 */
package live.contract;

import ui.base.BaseContract;

import com.global.foodpanda.movie.entity.AnchorDetails;
import com.global.foodpanda.movie.entity.Deblocking;
import com.global.foodpanda.movie.entity.Video;

import java.util.List;

/**
 * 合约类
 */

public class LiveDetailContract {

    /**
     * Besides these three methods, the view gets onFailure and onComplete from
     * BaseContract.MvpView, which the presenter calls on errors and before requests.
     */
    public interface LiveDetailView extends BaseContract.MvpView {

        void showVideos(List<Video> videos);

        void showDeblocking(Deblocking deblocking);

        void showAnchorDetails(AnchorDetails details);

    }

    public interface LiveDetailPresenter<T> extends BaseContract.MvpPresenter<T> {

        /**
         * typeName is sent as type and tagName as tag.
         */
        void loadVideoList(String typeName, String tagName, String change);

        void loadDeblocking(String liveId);

        void loadBlockingStatus(String liveId);

        void loadAnchorDetails(String liveId, String videoType);

    }

}
