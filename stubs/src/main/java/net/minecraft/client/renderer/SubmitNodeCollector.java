// Stand-in for Minecraft's SubmitNodeCollector: keeps each submitted piece of custom geometry with
// its render type and the vertices its callback gives.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.rendertype.RenderType;

public class SubmitNodeCollector {
    private final List<Submission> submissions = new ArrayList<>();

    public void submitCustomGeometry(PoseStack poseStack, RenderType renderType, CustomGeometryRenderer renderer) {
        Submission submission = new Submission(renderType, new ArrayList<>());
        // Unlike Minecraft, the callback runs at once here, and its vertices are kept in a list
        // instead of being drawn.
        renderer.render(poseStack.last(), new Recorder(submission.vertices()));
        submissions.add(submission);
    }

    public List<Submission> getSubmissions() {
        return submissions;
    }

    @FunctionalInterface
    public interface CustomGeometryRenderer {
        void render(PoseStack.Pose pose, VertexConsumer consumer);
    }

    public record Vertex(float x, float y, float z, int color) {
    }

    public record Submission(RenderType renderType, List<Vertex> vertices) {
    }

    /** Keeps each vertex's position and colour; the other attributes are only taken. */
    private static final class Recorder implements VertexConsumer {
        private final List<Vertex> vertices;

        Recorder(List<Vertex> vertices) {
            this.vertices = vertices;
        }

        @Override
        public VertexConsumer addVertex(float x, float y, float z) {
            vertices.add(new Vertex(x, y, z, -1));
            return this;
        }

        @Override
        public VertexConsumer setColor(int argb) {
            Vertex last = vertices.get(vertices.size() - 1);
            vertices.set(vertices.size() - 1, new Vertex(last.x(), last.y(), last.z(), argb));
            return this;
        }

        @Override
        public VertexConsumer setUv(float u, float v) {
            return this;
        }

        @Override
        public VertexConsumer setOverlay(int overlay) {
            return this;
        }

        @Override
        public VertexConsumer setLight(int light) {
            return this;
        }

        @Override
        public VertexConsumer setNormal(float x, float y, float z) {
            return this;
        }
    }
}
