package com.dorrara.dijkstra;

/**
 * One cell of the shop grid; the id is the cell index as decimal text.
 */
public class Vertex {
	/**
	 * There is no equals or hashCode, so two vertices with the same id are different keys.
	 */
	private final String m_id;

	public Vertex(String id) {
		m_id = id;
	}

	public String getId() {
		return m_id;
	}
}
