/*
 * A line whose ends follow the centers of two circles. The bindings work both ways, so moving the
 * line also moves the circles.
 */
package dalvino;

import javafx.scene.shape.Line;

class Seg extends Line {
	public Seg(PointCe origine, PointCe extremite) {
		startXProperty().bindBidirectional(origine.centerXProperty());
		startYProperty().bindBidirectional(origine.centerYProperty());
		endXProperty().bindBidirectional(extremite.centerXProperty());
		endYProperty().bindBidirectional(extremite.centerYProperty());
	}

}
