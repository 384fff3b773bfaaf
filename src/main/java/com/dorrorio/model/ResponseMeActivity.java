/*
 * Holds one page of activity results: a list of MeActivityObject entries plus an ActivityMeta
 * block with paging fields, a status code, a message and nested unviewed counts. Everything is
 * plain state behind getters and setters, except that ActivityMeta forwards its reaction-count
 * accessors into a nested UnviewedCounts object.
 */
package com.dorrorio.model;

import java.util.List;

public class ResponseMeActivity {
	private ActivityMeta meta;
	private List<MeActivityObject> response;



	public ActivityMeta getMeta ()
	{
		return meta;
	}

	public void setMeta (ActivityMeta meta)
	{
		this.meta = meta;
	}

	public List<MeActivityObject> getResponse ()
	{
		return response;
	}

	public void setResponse (List<MeActivityObject> response)
	{
		this.response = response;
	}

	/**
	 * A non-static inner class, so each instance belongs to an enclosing ResponseMeActivity. Its
	 * fields are package-private rather than private, so code in the same package can also set
	 * them directly.
	 */
	public class ActivityMeta {
		String prev_page;
		String head_page;
		boolean is_contiguous_page;
		String message;
		int status;
		UnviewedCounts unviewed_activity_counts;

		public String getHeadPage() {
			return head_page;
		}

		public void setHeadPage(String head_page) {
			this.head_page = head_page;
		}

		public boolean isContiguousPage() {
			return is_contiguous_page;
		}

		public void setIsContiguousPage(boolean is_contiguous_page) {
			this.is_contiguous_page = is_contiguous_page;
		}

		public String getMessage() {
			return message;
		}

		public void setMessage(String message) {
			this.message = message;
		}

		public String getPrevPage() {
			return prev_page;
		}

		public void setPrevPage(String prev_page) {
			this.prev_page = prev_page;
		}

		public int getStatus() {
			return status;
		}

		public void setStatus(int status) {
			this.status = status;
		}

		/**
		 * Both reaction-count accessors go through unviewed_activity_counts, which must already be
		 * non-null: neither one creates it, so a call before it is set throws
		 * NullPointerException.
		 */
		public int getUnviewedReactionCount() {
			return unviewed_activity_counts.getReactions();
		}

		public void setUnviewedReactionCount(int reactionCount) {
			unviewed_activity_counts.setReactions(reactionCount);
		}

		class UnviewedCounts {
			int reactions;

			public int getReactions() {
				return reactions;
			}

			public void setReactions(int reactions) {
				this.reactions = reactions;
			}
		}
	}
}
