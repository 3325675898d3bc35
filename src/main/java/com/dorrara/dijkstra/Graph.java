package com.dorrara.dijkstra;

import java.util.List;

/**
 * The cells of a grid and the directed edges between walkable neighbours.
 */
public class Graph {
	private final List<Vertex> m_vertices;
	private final List<Edge> m_edges;

	public Graph(List<Vertex> vertices, List<Edge> edges) {
		m_vertices = vertices;
		m_edges = edges;
	}

	/**
	 * Returns the given list itself; DijkstraAlgorithm reads it once, when it is built.
	 */
	public List<Edge> getEdges() {
		return m_edges;
	}
}
