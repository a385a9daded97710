/*
 * Numeric kernels for a small text model, working on flat float arrays indexed in row-major order.
 * Some return a newly allocated tensor sized from their inputs, others modify the tensor passed
 * in. linear builds on matmul; the others compute independently. Callers must pass matching
 * shapes, since a mismatch that overruns an array is caught and turns into a null result or a
 * no-op.
 */
package app.tensor;

import com.facebook.appevents.ml.MTensor;
import com.facebook.appevents.ml.Utils;

import crashshield.CrashShieldHandler;

/**
 * Stateless helpers over a Tensor's flat row-major float array. Every method first checks
 * CrashShieldHandler, and on any Throwable it reports the error and returns null or nothing, so callers
 * must handle a null result.
 */
public final class TensorOps {
    public static final TensorOps instance = new TensorOps();

    private TensorOps() {
    }

    /**
     * Adds b[c] to every element of channel c across all batches and positions of a [batch, k,
     * channels] tensor; b needs at least channels values.
     */
    public static final void addBias(MTensor tensor, MTensor b) {
        if (CrashShieldHandler.isShielded(TensorOps.class)) {
            return;
        }
        try {
            int batch = tensor.getShape(0);
            int k = tensor.getShape(1);
            int channels = tensor.getShape(2);
            float[] xd = tensor.getData();
            float[] bd = b.getData();
            for (int n = 0; n < batch; n++) {
                for (int t = 0; t < k; t++) {
                    for (int c = 0; c < channels; c++) {
                        // Row-major offset: for k = 4 and channels = 3, element (1, 2, 0) is at
                        // 1*12 + 2*3 + 0 = 18.
                        int i = (n * k * channels) + (t * channels) + c;
                        xd[i] = xd[i] + bd[c];
                    }
                }
            }
        } catch (Throwable th) {
            CrashShieldHandler.handleError(th, TensorOps.class);
        }
    }

    /**
     * Affine layer: multiplies [dim, in] by w [in, out] through matmul, then adds b to each output
     * column. The column count is read from b, so b's length must equal w's second dimension. If
     * matmul returns null, reading its data throws and this returns null too.
     */
    public static final MTensor linear(MTensor tensor, MTensor w, MTensor b) {
        if (CrashShieldHandler.isShielded(TensorOps.class)) {
            return null;
        }
        try {
            int dim = tensor.getShape(0);
            int dim2 = b.getShape(0);
            MTensor embed = matmul(tensor, w);
            float[] bd = b.getData();
            float[] db = embed.getData();
            for (int i = 0; i < dim; i++) {
                for (int j = 0; j < dim2; j++) {
                    db[(i * dim2) + j] = db[(i * dim2) + j] + bd[j];
                }
            }
            return embed;
        } catch (Throwable th) {
            CrashShieldHandler.handleError(th, TensorOps.class);
            return null;
        }
    }

    /**
     * Joins 2-D tensors along the column axis, taking the row count from the first; [2,3] and
     * [2,4] give [2,7], each output row holding the first tensor's 3 values then the second's 4.
     * An empty array throws on tensors[0] and yields null.
     */
    public static final MTensor concat(MTensor[] tensors) {
        if (CrashShieldHandler.isShielded(TensorOps.class)) {
            return null;
        }
        try {
            int batch = tensors[0].getShape(0);
            int totalCols = 0;
            for (MTensor t : tensors) {
                totalCols += t.getShape(1);
            }
            MTensor embed = new MTensor(new int[]{batch, totalCols});
            float[] out = embed.getData();
            for (int i = 0; i < batch; i++) {
                int offset = i * totalCols;
                for (MTensor t2 : tensors) {
                    float[] td = t2.getData();
                    int dim2 = t2.getShape(1);
                    System.arraycopy(td, i * dim2, out, offset, dim2);
                    offset += dim2;
                }
            }
            return embed;
        } catch (Throwable th) {
            CrashShieldHandler.handleError(th, TensorOps.class);
            return null;
        }
    }

    /**
     * Unpadded stride-1 convolution of [batch, k, in_channels] with weights [kernel_size,
     * in_channels, out]. The result is [batch, k - kernel_size + 1, w.getShape(2)], so k=10 with
     * kernel 3 gives 8 positions.
     */
    public static final MTensor conv1d(MTensor tensor, MTensor w) {
        if (CrashShieldHandler.isShielded(TensorOps.class)) {
            return null;
        }
        try {
            int batch = tensor.getShape(0);
            int k = tensor.getShape(1);
            int in_channels = tensor.getShape(2);
            int kernel_size = w.getShape(0);
            int out_k = k - kernel_size;
            // Output positions, k - kernel_size + 1, are held in out_channels, and the filter
            // count from w in out_channels2.
            int out_channels = out_k + 1;
            int out_channels2 = w.getShape(2);
            MTensor embed = new MTensor(new int[]{batch, out_channels, out_channels2});
            float[] xd = tensor.getData();
            float[] yd = embed.getData();
            float[] wd = w.getData();
            for (int n = 0; n < batch; n++) {
                for (int oc = 0; oc < out_channels2; oc++) {
                    for (int op = 0; op < out_channels; op++) {
                        float sum = 0.0f;
                        for (int ck = 0; ck < kernel_size; ck++) {
                            for (int cic = 0; cic < in_channels; cic++) {
                                // The window at position op covers input rows op to op +
                                // kernel_size - 1; weight (ck, cic, oc) sits at ((ck*in_channels)
                                // + cic)*out_channels2 + oc.
                                sum += xd[(((k * in_channels) * n) + ((op + ck) * in_channels)) + cic] * wd[(((ck * in_channels) + cic) * out_channels2) + oc];
                            }
                        }
                        yd[(((out_channels * out_channels2) * n) + (op * out_channels2)) + oc] = sum;
                    }
                }
            }
            return embed;
        } catch (Throwable th) {
            CrashShieldHandler.handleError(th, TensorOps.class);
            return null;
        }
    }

    /**
     * Clamps negative values to 0 in place; NaN compares false and is kept.
     */
    public static final void reluInPlace(MTensor tensor) {
        if (CrashShieldHandler.isShielded(TensorOps.class)) {
            return;
        }
        try {
            float[] data = tensor.getData();
            int i = 0;
            int length = data.length;
            while (i < length) {
                float v = data[i];
                if (v < 0) {
                    data[i] = 0.0f;
                }
                i++;
            }
        } catch (Throwable th) {
            CrashShieldHandler.handleError(th, TensorOps.class);
        }
    }

    /**
     * Builds [texts.length, seqLength, dim] by copying rows of w for each token id. vectorize
     * must return at least seqLength ids, all within w's rows; otherwise the copy throws and null
     * is returned.
     */
    public static final MTensor embed(String[] texts, int seqLength, MTensor w) {
        if (CrashShieldHandler.isShielded(TensorOps.class)) {
            return null;
        }
        try {
            int count = texts.length;
            int dim = w.getShape(1);
            MTensor embed = new MTensor(new int[]{count, seqLength, dim});
            float[] yd = embed.getData();
            float[] data = w.getData();
            int i = 0;
            while (i < count) {
                int[] enc_ids = Utils.INSTANCE.vectorize(texts[i], seqLength);
                for (int t = 0; t < seqLength; t++) {
                    // Token t of text i lands at offset dim*seqLength*i + t*dim and receives the
                    // dim floats of w's row enc_ids[t].
                    System.arraycopy(data, enc_ids[t] * dim, yd, (dim * seqLength * i) + (t * dim), dim);
                }
                i++;
            }
            return embed;
        } catch (Throwable th) {
            CrashShieldHandler.handleError(th, TensorOps.class);
            return null;
        }
    }

    /**
     * Softmax over each row of a [batch, k] tensor in place, so every non-empty row sums to 1.
     */
    public static final void softmaxRows(MTensor tensor) {
        if (CrashShieldHandler.isShielded(TensorOps.class)) {
            return;
        }
        try {
            int i = 0;
            int batch = tensor.getShape(0);
            int k = tensor.getShape(1);
            float[] data = tensor.getData();
            while (i < batch) {
                int row_off = i * k;
                int rowEnd = row_off + k;
                // Subtracting the row maximum before exp keeps every exponent at or below 0, so
                // exp cannot overflow, and the result is unchanged; row [1, 2] gives exp(-1) =
                // 0.368 and exp(0) = 1, summing to 1.368, so about 0.269 and 0.731.
                float max_w = Float.NEGATIVE_INFINITY;
                for (int j = row_off; j < rowEnd; j++) {
                    float v = data[j];
                    if (v > max_w) {
                        max_w = v;
                    }
                }
                float sum = 0.0f;
                for (int j = row_off; j < rowEnd; j++) {
                    float e = (float) Math.exp(data[j] - max_w);
                    data[j] = e;
                    sum += e;
                }
                for (int j = row_off; j < rowEnd; j++) {
                    data[j] = data[j] / sum;
                }
                i++;
            }
        } catch (Throwable th) {
            CrashShieldHandler.handleError(th, TensorOps.class);
        }
    }

    /**
     * Stride-1 max pooling along the position axis of [batch, k, channels]; the output has k -
     * poolSize + 1 positions, so k = 5 with poolSize 2 gives 4, each the larger of two neighbors.
     */
    public static final MTensor maxPool1d(MTensor tensor, int poolSize) {
        if (CrashShieldHandler.isShielded(TensorOps.class)) {
            return null;
        }
        try {
            int batch = tensor.getShape(0);
            int k = tensor.getShape(1);
            int in_channels = tensor.getShape(2);
            int out_k = k - poolSize;
            int out_channels = out_k + 1;
            MTensor embed = new MTensor(new int[]{batch, out_channels, in_channels});
            float[] xd = tensor.getData();
            float[] yd = embed.getData();
            for (int n = 0; n < batch; n++) {
                for (int c = 0; c < in_channels; c++) {
                    for (int op = 0; op < out_channels; op++) {
                        int i = ((n * out_channels) * in_channels) + (op * in_channels) + c;
                        int xb = ((n * k) * in_channels) + (op * in_channels) + c;
                        // Starting from negative infinity lets the first compared value always
                        // win.
                        yd[i] = Float.NEGATIVE_INFINITY;
                        for (int ck = 0; ck < poolSize; ck++) {
                            yd[i] = Math.max(yd[i], xd[xb + (ck * in_channels)]);
                        }
                    }
                }
            }
            return embed;
        } catch (Throwable th) {
            CrashShieldHandler.handleError(th, TensorOps.class);
            return null;
        }
    }

    /**
     * Multiplies a [n, in_k] by b [in_k, out_k]; a's column count is taken to be b's row count and
     * is not read from a. Each output cell is the dot product of a row of a and a column of b.
     */
    public static final MTensor matmul(MTensor a, MTensor b) {
        if (CrashShieldHandler.isShielded(TensorOps.class)) {
            return null;
        }
        try {
            int n = a.getShape(0);
            int in_k = b.getShape(0);
            int out_k = b.getShape(1);
            MTensor embed = new MTensor(new int[]{n, out_k});
            float[] ad = a.getData();
            float[] bd = b.getData();
            float[] yd = embed.getData();
            for (int r = 0; r < n; r++) {
                for (int c = 0; c < out_k; c++) {
                    int i = (r * out_k) + c;
                    // Cleared before summing.
                    yd[i] = 0.0f;
                    for (int k = 0; k < in_k; k++) {
                        yd[i] = yd[i] + (ad[(r * in_k) + k] * bd[(k * out_k) + c]);
                    }
                }
            }
            return embed;
        } catch (Throwable th) {
            CrashShieldHandler.handleError(th, TensorOps.class);
            return null;
        }
    }

    /**
     * Collapses every dimension from startDim onward into one through reshape; [2,3,4] with
     * startDim 1 becomes [2,12]. A startDim at or past the rank leaves the tensor alone.
     */
    public static final void flattenTail(MTensor tensor, int startDim) {
        if (CrashShieldHandler.isShielded(TensorOps.class)) {
            return;
        }
        try {
            int firstTailDim = startDim;
            if (firstTailDim >= tensor.getShapeSize()) {
                return;
            }
            int prod = 1;
            int prod2 = tensor.getShapeSize();
            for (int i = firstTailDim; i < prod2; i++) {
                prod *= tensor.getShape(i);
            }
            int[] newShape = new int[firstTailDim + 1];
            for (int i2 = 0; i2 < firstTailDim; i2++) {
                newShape[i2] = tensor.getShape(i2);
            }
            newShape[firstTailDim] = prod;
            tensor.reshape(newShape);
        } catch (Throwable th) {
            CrashShieldHandler.handleError(th, TensorOps.class);
        }
    }

    /**
     * Swaps rows and columns: element (b, d) of [rows, cols] moves to (d, b) in a new [cols, rows]
     * tensor.
     */
    public static final MTensor transpose2d(MTensor tensor) {
        if (CrashShieldHandler.isShielded(TensorOps.class)) {
            return null;
        }
        try {
            int rows = tensor.getShape(0);
            int cols = tensor.getShape(1);
            MTensor embed = new MTensor(new int[]{cols, rows});
            float[] xd = tensor.getData();
            float[] yd = embed.getData();
            for (int b = 0; b < rows; b++) {
                for (int d = 0; d < cols; d++) {
                    yd[(d * rows) + b] = xd[(b * cols) + d];
                }
            }
            return embed;
        } catch (Throwable th) {
            CrashShieldHandler.handleError(th, TensorOps.class);
            return null;
        }
    }

    /**
     * Reverses all three axes: [d0, d1, d2] becomes [d2, d1, d0], with element (b, h, d) moved to
     * (d, h, b), so the middle axis keeps its place.
     */
    public static final MTensor transpose3d(MTensor tensor) {
        if (CrashShieldHandler.isShielded(TensorOps.class)) {
            return null;
        }
        try {
            int dim0 = tensor.getShape(0);
            int dim1 = tensor.getShape(1);
            int dim2 = tensor.getShape(2);
            MTensor embed = new MTensor(new int[]{dim2, dim1, dim0});
            float[] xd = tensor.getData();
            float[] yd = embed.getData();
            for (int b = 0; b < dim0; b++) {
                for (int h = 0; h < dim1; h++) {
                    for (int d = 0; d < dim2; d++) {
                        // The output offset for (d, h, b) in [dim2, dim1, dim0] is d*dim1*dim0 +
                        // h*dim0 + b; the input offset uses the original [dim0, dim1, dim2]
                        // strides.
                        yd[(((dim1 * dim0) * d) + (h * dim0)) + b] = xd[(((dim2 * dim1) * b) + (h * dim2)) + d];
                    }
                }
            }
            return embed;
        } catch (Throwable th) {
            CrashShieldHandler.handleError(th, TensorOps.class);
            return null;
        }
    }
}
