package cn.pelderix.meetoftuhao.model;

import java.io.Serializable;
import java.util.ArrayList;

public class RankingResult implements Serializable{
	private static final long serialVersionUID = 1L;

	private ArrayList<RankEntry> rankings;
	private ArrayList<RankEntry> rankEntries;

	public ArrayList<RankEntry> getRankings() {
		return rankings;
	}
	public void setRankEntries(ArrayList<RankEntry> rankEntries) {
		this.rankEntries = rankEntries;
	}
}
