#ifdef GL_ES
precision mediump float;
#endif
varying vec4 v_color;
varying vec2 v_texCoords;
uniform sampler2D u_texture;
uniform float angleEnd;

// Darkens the part of the icon swept clockwise from twelve o'clock up to angleEnd degrees;
// v runs down the icon, so -d.y points up.
void main() {
    vec2 d = v_texCoords - vec2(0.5);
    float angle = mod(degrees(atan(d.x, -d.y)), 360.0);
    gl_FragColor = v_color * texture2D(u_texture, v_texCoords);
    if (angle < angleEnd) gl_FragColor.rgb *= 0.3;
}
