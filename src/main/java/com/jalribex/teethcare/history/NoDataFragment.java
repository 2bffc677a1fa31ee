package com.jalribex.teethcare.history;

/**
 * The page of a day without records: the plain fragment_history_data page of HistoryDataFragment.
 */
public class NoDataFragment extends HistoryDataFragment {
}
