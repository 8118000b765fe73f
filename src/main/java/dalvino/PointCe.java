/*
 * A circle the user can drag by its center, with a black outline while the pointer is over it. The
 * press handler stores the pointer's offset from the center, and the drag handler subtracts that
 * offset so the grabbed spot stays under the pointer.
 */
package dalvino;

import javafx.event.EventHandler;
import javafx.scene.input.MouseEvent;
import javafx.scene.paint.Color;
import javafx.scene.shape.Circle;

class PointCe extends Circle {
	private double dragBaseX;
	private double dragBaseY;

	public PointCe(double centerX, double centerY, double radius) {
		super(centerX, centerY, radius);

		setOnMousePressed(new EventHandler<MouseEvent>() {
			@Override
			public void handle(MouseEvent event) {
				// Consuming the press stops it from bubbling to parent nodes.
				event.consume();
				dragBaseX = event.getX() - getCenterX();
				dragBaseY = event.getY() - getCenterY();
			}
		});

		setOnMouseDragged(new EventHandler<MouseEvent>() {
			@Override
			public void handle(MouseEvent event) {
				event.consume();
				setCenterX(event.getX() - dragBaseX);
				setCenterY(event.getY() - dragBaseY);
			}
		});

		setOnMouseEntered(new EventHandler<MouseEvent>() {
			@Override
			public void handle(MouseEvent event) {
				setStroke(Color.BLACK);
			}
		});

		setOnMouseExited(new EventHandler<MouseEvent>() {
			@Override
			public void handle(MouseEvent event) {
				setStroke(null);
			}
		});

	}
}
