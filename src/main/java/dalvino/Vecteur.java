/*
 * Groups two transparent PointCe handles, the Vect arrow between them, a Droite built from the
 * same handles, and a round text field past the tip that shows the arrow's length. Bindings on the
 * handle centers keep the field's position and text current as either handle moves.
 */
package dalvino;

import javafx.beans.binding.DoubleBinding;
import javafx.beans.binding.StringBinding;
import javafx.geometry.Pos;
import javafx.scene.Cursor;
import javafx.scene.Group;
import javafx.scene.control.TextField;
import javafx.scene.paint.Color;
import javafx.scene.shape.Circle;
import javafx.scene.shape.Line;
import javafx.scene.shape.StrokeLineCap;

class Vecteur extends Group {

	private Vect seg;
	private TextField tf;

	public Vecteur(PointCe origine, PointCe extremite) {
		
		seg = new Vect(origine, extremite);
		seg.setFill(Color.rgb(200, 200, 200, 0.5));
		seg.setStroke(Color.BLACK);
		seg.setCursor(Cursor.HAND);


		origine.setFill(Color.RED);
		origine.setFill(Color.TRANSPARENT);
		origine.setStroke(Color.TRANSPARENT);
		origine.setStrokeWidth(1);
		origine.setCursor(Cursor.CROSSHAIR);

		extremite.setFill(Color.TRANSPARENT);
		extremite.setStroke(Color.TRANSPARENT);
		extremite.setStrokeWidth(1);
		extremite.setStrokeLineCap(StrokeLineCap.SQUARE);
		extremite.setCursor(Cursor.CROSSHAIR);

		Line support = new Droite(origine, extremite);

		// The field is a 50-by-50 control clipped to a circle shape.
		tf = new TextField();
		tf.setPrefSize(50, 50);
		tf.setShape(new Circle(50));
		tf.setAlignment(Pos.CENTER);

		// Example: A (0,0) and B (100,0) give x 150 and y -25, so the field's center sits 75 past
		// the tip along the arrow's direction; the minus 25 is half the field's size.
		DoubleBinding x1 = new DoubleBinding() {
			
			{super.bind(origine.centerXProperty(),origine.centerYProperty(),
				extremite.centerXProperty(),extremite.centerYProperty());}

			@Override
			protected double computeValue() {
				double xa = origine.centerXProperty().get();
				double ya = origine.centerYProperty().get();
				double xb = extremite.centerXProperty().get();
				double yb = extremite.centerYProperty().get();
				return xb-25 + 75 * (xb - xa) / Math.sqrt(Math.pow(xa - xb,2)+ Math.pow(ya - yb,2));
			}
		};
		
		
		DoubleBinding y1 = new DoubleBinding() {
			
			{super.bind(origine.centerXProperty(),origine.centerYProperty(),
					extremite.centerXProperty(),extremite.centerYProperty());}

				@Override
				protected double computeValue() {
					double xa = origine.centerXProperty().get();
					double ya = origine.centerYProperty().get();
					double xb = extremite.centerXProperty().get();
					double yb = extremite.centerYProperty().get();
					return yb-25 + 75 * (yb - ya) / Math.sqrt(Math.pow(xa - xb,2)+ Math.pow(ya - yb,2));
				}
			};
		
		tf.layoutXProperty().bind(x1);
		tf.layoutYProperty().bind(y1);
		

		// The text is the distance between the centers followed by N, for example "100.0N" for the
		// points above.
		final StringBinding sb = new StringBinding() {
			
			
			{super.bind(origine.centerXProperty(),origine.centerYProperty(),
					extremite.centerXProperty(),extremite.centerYProperty());}
	
			@Override
			protected String computeValue() {
				double xa = origine.centerXProperty().get();
				double ya = origine.centerYProperty().get();
				double xb = extremite.centerXProperty().get();
				double yb = extremite.centerYProperty().get();
				double d = Math.sqrt(Math.pow(xa - xb,2)+ Math.pow(ya - yb,2));
				return d+"N";
			}
		};
		
		tf.textProperty().bind(sb);

		// Later children paint on top, so the field covers the arrow and the arrow covers the
		// handles.
		getChildren().addAll(origine, extremite, seg, support, tf);

	}

}
