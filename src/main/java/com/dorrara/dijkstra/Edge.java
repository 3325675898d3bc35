package com.dorrara.dijkstra;

/**
 * A directed step from one cell to a neighbour, with the cost of taking it.
 */
public class Edge {
	private final Vertex m_source;
	private final Vertex m_destination;
	private final int m_weight;

	/**
	 * The weight must be non-negative for DijkstraAlgorithm; the fields are final, so an edge
	 * never changes.
	 */
	public Edge(Vertex source, Vertex destination, int weight) {
		m_source = source;
		m_destination = destination;
		m_weight = weight;
	}

	public Vertex getSource() {
		return m_source;
	}

	public Vertex getDestination() {
		return m_destination;
	}

	public int getWeight() {
		return m_weight;
	}
}
