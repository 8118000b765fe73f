/*
 * Draws a thick arrow as a 13-point polygon from base A to tip B1. Each of the four coordinates is
 * a property whose change event rebuilds the polygon through verti and reComp. The coordinates are
 * bound both ways to two PointCe centers, so dragging a circle reshapes the arrow, and dragging
 * the arrow body shifts both circles by the same delta.
 */
package dalvino;

import javafx.beans.property.DoubleProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.event.EventHandler;
import javafx.geometry.Point2D;
import javafx.scene.input.MouseEvent;
import javafx.scene.paint.Color;
import javafx.scene.shape.Polygon;

class Vect extends Polygon {
	private double lo;
	private double la;
	private double ep;

	/**
	 * Last pointer position seen in a press or drag, used to get each drag step's movement.
	 */
	final ObjectProperty<Point2D> mousePosition = new SimpleObjectProperty<Point2D>();

	public Vect() {
		this(new PointCe(0, 0, 10), new PointCe(100, 100, 10));
	}

	public Vect(PointCe origine, PointCe extremite) {
		this(origine, extremite, 20, 10, 4);
	}

	public Vect(PointCe origine, PointCe extremite, double lo, double la, double ep) {
		this.lo = lo; // longueur de la fleche
		this.la = la; // largeur de la fleche
		this.ep = ep; // epaisseur du segment

		setStroke(Color.BLACK);
		setXA(origine.getCenterX());
		setYA(origine.getCenterY());
		setXB1(extremite.getCenterX());
		setYB1(extremite.getCenterY());

		xAProperty().bindBidirectional(origine.centerXProperty());
		yAProperty().bindBidirectional(origine.centerYProperty());
		xB1Property().bindBidirectional(extremite.centerXProperty());
		yB1Property().bindBidirectional(extremite.centerYProperty());

		setOnMousePressed(new EventHandler<MouseEvent>() {
			@Override
			public void handle(MouseEvent event) {
				mousePosition.set(new Point2D(event.getX(), event.getY()));
			}
		});

		setOnMouseDragged(new EventHandler<MouseEvent>() {
			@Override
			public void handle(MouseEvent event) {
				event.consume();
				// The delta is measured from the previous drag event, not from the press point, so
				// the stored position is replaced before moving. Example: last (10,10) and now
				// (13,8) give a delta of (3,-2), which is added to all four coordinates.
				double deltaX = event.getX() - mousePosition.get().getX();
				double deltaY = event.getY() - mousePosition.get().getY();
				mousePosition.set(new Point2D(event.getX(), event.getY()));
				setXA(getXA() + deltaX);
				setYA(getYA() + deltaY);
				setXB1(getXB1() + deltaX);
				setYB1(getYB1() + deltaY);

			}
		});

	}

	private DoubleProperty xA = new SimpleDoubleProperty() {
		@Override
		protected void fireValueChangedEvent() {
			// Listeners and bindings are notified first, then the outline is rebuilt from all four
			// current coordinates; the same override sits on each coordinate property.
			super.fireValueChangedEvent();
			reComp(verti(xB1.get(), xA.get(), yB1.get(), yA.get(), lo, la, ep));
		}
	};

	private DoubleProperty yA = new SimpleDoubleProperty() {
		@Override
		protected void fireValueChangedEvent() {
			super.fireValueChangedEvent();
			reComp(verti(xB1.get(), xA.get(), yB1.get(), yA.get(), lo, la, ep));
		}
	};

	private DoubleProperty xB1 = new SimpleDoubleProperty() {
		@Override
		protected void fireValueChangedEvent() {
			super.fireValueChangedEvent();
			reComp(verti(xB1.get(), xA.get(), yB1.get(), yA.get(), lo, la, ep));
		}
	};

	private DoubleProperty yB1 = new SimpleDoubleProperty() {
		@Override
		protected void fireValueChangedEvent() {
			super.fireValueChangedEvent();
			reComp(verti(xB1.get(), xA.get(), yB1.get(), yA.get(), lo, la, ep));
		}
	};

	public final void setXA(double xA) {
		this.xA.set(xA);
	}

	public final void setYA(double yA) {
		this.yA.set(yA);
	}

	public final void setXB1(double xB1) {
		this.xB1.set(xB1);
	}

	public final void setYB1(double yB1) {
		this.yB1.set(yB1);
	}

	public final double getXA() {
		return xA.get();
	}

	public final double getYA() {
		return yA.get();
	}

	public final double getXB1() {
		return xB1.get();
	}

	public final double getYB1() {
		return yB1.get();
	}

	public final DoubleProperty xAProperty() {
		return xA;
	}

	public final DoubleProperty yAProperty() {
		return yA;
	}

	public final DoubleProperty xB1Property() {
		return xB1;
	}

	public final DoubleProperty yB1Property() {
		return yB1;
	}

	/**
	 * Replaces every polygon coordinate at once with the flat x,y list from verti.
	 */
	private void reComp(Double... points) {
		getPoints().setAll(points);
	}

	private Double[] verti(double xB1, double xA, double yB1, double yA, double lo, double la, double ep) {
		// u is the unit vector from A to B1 and v is u turned a quarter turn. When A equals B1
		// both stay zero, which avoids dividing by zero, and every vertex collapses onto A.
		double xAB1 = xB1 - xA;
		double yAB1 = yB1 - yA;
		double xu = 0;
		double yu = 0;
		double AB1 = Math.sqrt(Math.pow(xAB1, 2) + Math.pow(yAB1, 2));
		if (AB1 != 0.0) {
		xu = xAB1 / AB1;
		yu = yAB1 / AB1;
		}

		double xv = -yu;
		double yv = xu;

		double n = Math.sqrt(lo * lo + la * la);
		// w and ws are unit directions perpendicular to the two head edges; they offset the head's
		// inner corners by ep.
		double xw = (lo * yu - la * yv) / n;
		double yw = (-lo * xu + la * xv) / n;
		double xws = -(lo * yu + la * yv) / n;
		double yws = (lo * xu + la * xv) / n;

		// Distance back from the tip where the shaft sides, ep from the axis, meet the head's
		// inner edges; with lo 20, la 10, ep 4 it is about 16.94.
		double x = ep * (lo / la + Math.sqrt(1 + Math.pow(lo / la, 2)));

		// Points go around the outline: a bar of half-width la at A, the upper shaft side, the
		// upper barb, the tip, the lower barb and back. Example: A (0,0), B1 (100,0) with the
		// defaults give (0,10) first, barbs (80,10) and (80,-10), tip (100,0).
		Double[] vertices = { xA + la * xv, yA + la * yv, xA + la * xv + ep * xu, yA + la * yv + ep * yu,
				xA + ep * xu + ep * xv, yA + ep * yu + ep * yv, xB1 + ep * xv - x * xu, yB1 + ep * yv - x * yu,
				xB1 - lo * xu + la * xv + ep * xw, yB1 - lo * yu + la * yv + ep * yw, xB1 - lo * xu + la * xv,
				yB1 - lo * yu + la * yv, xB1, yB1, xB1 - lo * xu - la * xv, yB1 - lo * yu - la * yv,
				xB1 - lo * xu - la * xv + ep * xws, yB1 - lo * yu - la * yv + ep * yws, xB1 - ep * xv - x * xu,
				yB1 - ep * yv - x * yu, xA + ep * xu - ep * xv, yA + ep * yu - ep * yv, xA - la * xv + ep * xu,
				yA - la * yv + ep * yu, xA - la * xv, yA - la * yv };

		return vertices;

	}

	/**
	 * Plain polygon from raw coordinates, with no endpoint bindings or drag handlers.
	 */
	public Vect(double... points) {
		super(points);
	}

}
