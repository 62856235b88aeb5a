/*
 * Sends match reports in one or two repository calls and passes each outcome to the view. With no
 * bitmap, the report is sent at once. With a bitmap, the image is uploaded and the presenter stops
 * there, and the view then calls sendReportTournamentMatch with the returned url. stop clears the
 * view reference.
 */
package io.ajax.nta.modules.Main.Tournament.FlowTournament.Report;

import android.graphics.Bitmap;

import io.ajax.nta.api.OnResponseListener;
import io.ajax.nta.api.model.ErrorMessage;
import io.ajax.nta.api.repository.AuthRepository;
import io.ajax.nta.api.repository.RegisterRepository;

public class ReportPresenter implements ReportContract.Presenter {
   private ReportContract.View mView;

   ReportPresenter(ReportContract.View view) {
      mView = view;
   }
   @Override
   public void onProgressReport(Bitmap pathFile, String description, String videoUrl, Long tourMatchId) {
      // A null bitmap means no image was picked, so the report goes straight out with the videoUrl
      // passed in.
      if (pathFile == null) {
         sendReportTournamentMatch(description, videoUrl, tourMatchId);
      }
      else {
         getReportUriFileImage(pathFile);
      }

   }

   @Override
   public void sendReportTournamentMatch(String description,String videoUrl, Long tourMatchId) {
      // Success and failure each end in exactly one view callback, and on the screen's side both
      // enable the send button again.
      AuthRepository.getInstance().sendReportTourMatch(description, videoUrl, 2, tourMatchId, new OnResponseListener<Void>() {
         @Override
         public void onSuccess(Void data) {
            mView.sendReportMatchSuccess();
         }

         @Override
         public void onFailure(ErrorMessage error) {
            mView.sendReportMatchError();
         }
      });
   }

   @Override
   public void getReportUriFileImage(Bitmap pathFile) {
      RegisterRepository.getInstance().getUriFileImage(pathFile, new OnResponseListener<String>() {
         @Override
         public void onSuccess(String data) {
           // The upload's result string is not used here and goes straight back to the view, which
           // sends the report with it.
           mView.getReportImageSuccess(data);
         }

         @Override
         public void onFailure(ErrorMessage error) {
            mView.getReportImageError();
         }
      });

   }

   @Override
   public void start() {

   }

   @Override
   public void stop() {
      if (mView != null) {
         mView = null;
      }
   }
}
