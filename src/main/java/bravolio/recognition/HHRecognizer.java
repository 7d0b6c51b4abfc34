package bravolio.recognition;

import bravolio.toolbox.ApproximateStrokeFilter;
import bravolio.toolbox.InterpolateStrokeFilter;

import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;

import libsvm.svm;
import libsvm.svm_model;
import libsvm.svm_node;
import libsvm.svm_parameter;
import libsvm.svm_print_interface;
import libsvm.svm_problem;

// Recognizes symbols by the magnitudes of their Zernike moments (up to order 8),
// classified by a support vector machine (libsvm)

public class HHRecognizer
{
	private static final int ORDER = 8;

	private svm_model model;
	private List<String> types = new ArrayList<String>();
	private double[] min;
	private double[] range;

	/*
	 * Initializes an untrained recognizer
	 */
	public HHRecognizer()
	{
	}

	/*
	 * Runs the two filters over every stroke and returns the new strokes,
	 * passed through the further step on the whole symbol unless it is null
	 */
	public static TimedStroke[] preprocess(TimedStroke[] strokes, ApproximateStrokeFilter approx,
			InterpolateStrokeFilter interp, UnaryOperator<TimedStroke[]> further)
	{
		TimedStroke[] out = new TimedStroke[strokes.length];
		for(int i = 0; i < strokes.length; i++)
			out[i] = interp.apply(approx.apply(strokes[i]));
		return further == null ? out : further.apply(out);
	}

	/*
	 * Trains a C-SVC with an RBF kernel and probability estimates on the examples of the model,
	 * with every feature scaled into [0, 1] over the examples
	 */
	public void train(MSTrainingModel training)
	{
		types = new ArrayList<String>(training.examples.keySet());
		List<double[]> x = new ArrayList<double[]>();
		List<Double> y = new ArrayList<Double>();
		for(int t = 0; t < types.size(); t++)
		{
			for(TimedStroke[] example: training.examples.get(types.get(t)))
			{
				x.add(features(example));
				y.add((double) t);
			}
		}

		int numFeatures = x.get(0).length;
		min = new double[numFeatures];
		range = new double[numFeatures];
		for(int j = 0; j < numFeatures; j++)
		{
			double max = x.get(0)[j];
			min[j] = max;
			for(double[] f: x)
			{
				min[j] = Math.min(min[j], f[j]);
				max = Math.max(max, f[j]);
			}
			range[j] = max - min[j];
		}

		svm_problem problem = new svm_problem();
		problem.l = x.size();
		problem.y = new double[problem.l];
		problem.x = new svm_node[problem.l][];
		for(int i = 0; i < problem.l; i++)
		{
			problem.y[i] = y.get(i);
			problem.x[i] = nodes(x.get(i));
		}

		svm_parameter param = new svm_parameter();
		param.svm_type = svm_parameter.C_SVC;
		param.kernel_type = svm_parameter.RBF;
		param.gamma = 1.0 / numFeatures;
		param.C = 10;
		param.cache_size = 100;
		param.eps = 1e-3;
		param.shrinking = 1;
		param.probability = 1;
		param.weight_label = new int[0];
		param.weight = new double[0];

		svm.svm_set_print_string_function(new svm_print_interface()
		{
			// libsvm's progress is not printed
			public void print(String s)
			{
			}
		});
		svm.rand.setSeed(0);
		model = svm.svm_train(problem, param);
	}

	/*
	 * Recognizes a symbol, giving every trained type its probability
	 */
	public RecognitionSet sessionCompleted(TimedStroke[] strokes)
	{
		int numClasses = svm.svm_get_nr_class(model);
		int[] labels = new int[numClasses];
		double[] probabilities = new double[numClasses];
		svm.svm_get_labels(model, labels);
		svm.svm_predict_probability(model, nodes(features(strokes)), probabilities);

		RecognitionSet set = new RecognitionSet();
		for(int i = 0; i < numClasses; i++)
			set.recognitions.add(new Recognition(new Type(types.get(labels[i])), probabilities[i]));
		return set;
	}

	/*
	 * Turns features into libsvm nodes, scaled as the training examples were
	 */
	private svm_node[] nodes(double[] features)
	{
		svm_node[] nodes = new svm_node[features.length];
		for(int j = 0; j < features.length; j++)
		{
			nodes[j] = new svm_node();
			nodes[j].index = j + 1;
			nodes[j].value = range[j] == 0 ? 0 : (features[j] - min[j]) / range[j];
		}
		return nodes;
	}

	/*
	 * Magnitudes of the Zernike moments up to ORDER of the symbol's points,
	 * centred on their centroid and scaled into the unit disc
	 */
	static double[] features(TimedStroke[] strokes)
	{
		List<double[]> points = new ArrayList<double[]>();
		double cx = 0, cy = 0;
		for(TimedStroke s: strokes)
		{
			for(int i = 0; i < s.getVertexCount(); i++)
			{
				points.add(new double[] {s.getX(i), s.getY(i)});
				cx += s.getX(i);
				cy += s.getY(i);
			}
		}
		int count = Math.max(points.size(), 1);
		cx /= count;
		cy /= count;
		double radius = 0;
		for(double[] p: points)
			radius = Math.max(radius, Math.hypot(p[0] - cx, p[1] - cy));
		if(radius == 0)
			radius = 1;

		List<Double> features = new ArrayList<Double>();
		for(int n = 0; n <= ORDER; n++)
		{
			for(int m = n % 2; m <= n; m += 2)
			{
				double re = 0, im = 0;
				for(double[] p: points)
				{
					double rho = Math.hypot(p[0] - cx, p[1] - cy) / radius;
					double theta = Math.atan2(p[1] - cy, p[0] - cx);
					double r = radial(n, m, rho);
					re += r * Math.cos(m * theta);
					im -= r * Math.sin(m * theta);
				}
				features.add((n + 1) * Math.hypot(re, im) / count);
			}
		}
		double[] values = new double[features.size()];
		for(int i = 0; i < values.length; i++)
			values[i] = features.get(i);
		return values;
	}

	/*
	 * Zernike radial polynomial R_nm(rho), for n - m even and non-negative
	 */
	private static double radial(int n, int m, double rho)
	{
		double sum = 0;
		for(int s = 0; s <= (n - m) / 2; s++)
		{
			sum += (s % 2 == 0 ? 1 : -1) * factorial(n - s)
					/ (factorial(s) * factorial((n + m) / 2 - s) * factorial((n - m) / 2 - s))
					* Math.pow(rho, n - 2 * s);
		}
		return sum;
	}

	/*
	 * k! as a double
	 */
	private static double factorial(int k)
	{
		double f = 1;
		for(int i = 2; i <= k; i++)
			f *= i;
		return f;
	}
}
