/*
 * Pairs the report screen with its presenter. The presenter sends a report and uploads an image
 * first when given one. The view hears back once per step: success or error for the image upload,
 * then success or error for the report itself.
 */
package io.ajax.nta.modules.Main.Tournament.FlowTournament.Report;

import android.graphics.Bitmap;

import io.ajax.nta.base.BasePresenter;
import io.ajax.nta.base.BaseView;

public interface ReportContract {
   interface View extends BaseView<Presenter> {
      void sendReportMatchSuccess();
      void sendReportMatchError();
      void getReportImageSuccess(String fileUrl);
      void getReportImageError();
   }
   interface Presenter extends BasePresenter {
      void onProgressReport(Bitmap pathFile, String description, String videoUrl, Long tourMatchId);
      void sendReportTournamentMatch(String description, String videoUrl, Long tourMatchId);
      void getReportUriFileImage(Bitmap pathFile);
   }
}
