/*
 * Registers the fragment's card through addQrCard, then fetches that card's full details for
 * IncomingCardFragment. The background step reads the fragment's cardLabel and cardInfo, calls
 * addQrCard, then getCardInfo for the id passed to execute, writes the portrait to a file and
 * returns the card; every failed response or unusable result yields null. onPreTarget shows the
 * fragment's progress bar and keeps a reference to it. onPostTarget hides it after replacing the
 * fragment's cardInfo and reloading its web content.
 */
package com.quararex.ttcontact.flick.exchange;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;

import com.quararex.ttcontact.AppLog;
import com.quararex.ttcontact.R;
import com.quararex.ttcontact.api.ResponseChecks;
import com.quararex.ttcontact.api.TtContactApi;
import com.quararex.ttcontact.api.response.CardLookupResponse;
import com.quararex.ttcontact.data.CardInfo;
import com.quararex.ttcontact.utils.CardFileNames;
import com.quararex.ttcontact.utils.FileStore;
import com.quararex.ttcontact.utils.WeakAsyncTask;

import java.util.ArrayList;

final class ShareCardTask extends WeakAsyncTask<String> {

    public ShareCardTask(IncomingCardFragment fragment) {
        super(fragment);
        // Taken from the activity at construction, so getActivity() must be non-null when the task
        // is created.
        context = fragment.getActivity().getApplicationContext();
    }

    @Override
    protected final Object runInBackground(Object target, Object... params) {
        IncomingCardFragment fragment = (IncomingCardFragment) target;
        // Only cardId[0] is used, so execute must receive at least one id; it can differ from
        // fragment.cardInfo.cardId, which is what addQrCard registers.
        String[] cardId = (String[]) params;
        TtContactApi api = new TtContactApi(
                context);
        String label = fragment.cardLabel;
        // 未设置时使用名片id
        if (label == null)
            label = fragment.cardInfo.cardId;
        // If registering fails, the lookup is skipped and null is returned, so onPostTarget leaves
        // the fragment unchanged.
        if (ResponseChecks.isFailure(api.addQrCard(label, fragment.cardInfo.cardId))) {
            return null;
        }
        CardLookupResponse infoResp =
                api.getCardInfo(new String[] { cardId[0] });
        if (ResponseChecks.isFailure(infoResp)) {
            return null;
        }

        // 只处理唯一一张名片的结果
        ArrayList<CardInfo> cards = infoResp.cards;
        // Zero or several cards give null; only a single result is accepted.
        if (cards.size() == 1) {
            AppLog.error(cards.size());
            CardInfo card = cards.get(0);
            // A cardVersion of -1 is treated as no usable card and gives null.
            if (card.cardVersion == -1)
                return null;
            String file = (CardFileNames.portraitFileName(card.portraitId));
            // The portrait is written under the name derived from portraitId before the card is
            // returned.
            FileStore.writeEncodedFile(context, card.portrait, file);
            return card;
        }
        return null;
    }

    @Override
    protected final void onPreTarget(Object target) {
        IncomingCardFragment fragment = (IncomingCardFragment) target;
        super.onPreTarget(fragment);
        progressBar =
                (ProgressBar) fragment.getView().findViewById(R.id.progress);
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected final void onPostTarget(Object target, Object result) {
        IncomingCardFragment fragment = (IncomingCardFragment) target;
        CardInfo card = (CardInfo) result;
        // The fragment is updated only for a non-null card and a non-null getActivity(). The progress bar is
        // hidden in every case.
        if (card != null && fragment.getActivity() != null) {
            fragment.cardInfo = card;
            fragment.loadWebContent();
        }
        // Relies on onPreTarget having set progressBar.
        progressBar.setVisibility(View.GONE);
    }

    private Context context;
    private ProgressBar progressBar;
}
