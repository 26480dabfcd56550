package com.welrira.opengl.mesh;

public interface MeshList<T> {

	int size();

	Mesh<T> get(int n);
}
